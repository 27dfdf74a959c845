/*
 * Base fragment for a widget configuration screen that has nothing to configure. The first
 * container shows only the empty-state hint, and the second container emits nothing.
 */
package com.garbeto.common.widget.widgetconfig

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.garbeto.common.R
import com.garbeto.common.baseviews.ComposeContainerFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf

abstract class WidgetConfigEmptyFragment : ComposeContainerFragment() {

    override val isShownWithTopFragment: Boolean = false

    /**
     * This is a getter, so each access builds a new single-value Flow holding a new lambda.
     */
    override val firstWidgetConfigContainerContents: Flow<List<@Composable ColumnScope.() -> Unit>>
        get() = flowOf(
            listOf<@Composable ColumnScope.() -> Unit>({
                EmptyHintContent(
                    stringResource(R.string.widget_config_empty_title),
                    stringResource(R.string.widget_config_empty_text, stringResource(R.string.app_name)),
                )
            })
        )

    /**
     * emptyFlow completes without emitting, so collectors never receive a list for the second
     * container, not even an empty one.
     */
    override val secondWidgetConfigContainerContents: Flow<List<@Composable ColumnScope.() -> Unit>>
        get() = emptyFlow()
}
