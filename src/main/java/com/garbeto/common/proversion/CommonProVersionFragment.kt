/*
 * Fragment that fills two Compose containers: the first lists pro features plus subclass-supplied
 * extra content, the second shows the purchase card driven by the view model's price and button
 * text flows, whose button passes the host activity to the view model.
 */
package com.garbeto.common.proversion

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.viewModels
import com.garbeto.common.baseviews.ComposeContainerFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

abstract class CommonProVersionFragment : ComposeContainerFragment() {

    override val isShownWithTopFragment = false

    internal val model by viewModels<ProVersionViewModel>()

    abstract val additionalProFeatureContent: @Composable (ColumnScope.() -> Unit)

    /**
     * Each read builds a new single-item flow, so the content list never changes after emission.
     */
    override val firstWidgetConfigContainerContents: Flow<List<@Composable ColumnScope.() -> Unit>>
        get() = flowOf<List<@Composable ColumnScope.() -> Unit>>(listOf {
            ProFeaturesContent(additionalContent = additionalProFeatureContent)
        })

    override val secondWidgetConfigContainerContents: Flow<List<@Composable ColumnScope.() -> Unit>>
        get() = flowOf<List<@Composable ColumnScope.() -> Unit>>(listOf {
            // Both states are collected before either value is checked
            val priceState = model.price.collectAsState()
            val buttonTextIdState = model.buttonTextId.collectAsState()
            // Nothing is drawn until both price and button text id are non-null; returning leaves
            // the body empty.
            val price = priceState.value ?: return@listOf
            val text = buttonTextIdState.value?.let { stringResource(it) } ?: return@listOf
            ProPermanentContent(price, buttonText = text) {
                model.onProVersionButtonClick(requireActivity())
            }
        })
}
