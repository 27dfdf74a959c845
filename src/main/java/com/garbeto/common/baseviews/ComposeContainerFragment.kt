package com.garbeto.common.baseviews

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.dimensionResource
import androidx.fragment.app.Fragment
import com.garbeto.common.R
import kotlinx.coroutines.flow.Flow

/**
 * Shows the subclass's contents in up to two [WidgetConfigContainer] cards, one below the other.
 * Each list entry is drawn in list order inside its card; a card whose list is empty (or has not
 * been emitted yet) is left out.
 */
abstract class ComposeContainerFragment : Fragment() {

    /**
     * True when a top fragment (for example a widget preview) shares the screen with this one.
     */
    abstract val isShownWithTopFragment: Boolean

    abstract val firstWidgetConfigContainerContents: Flow<List<@Composable ColumnScope.() -> Unit>>

    abstract val secondWidgetConfigContainerContents: Flow<List<@Composable ColumnScope.() -> Unit>>

    /**
     * Subclasses that need their arguments on the model first set them, then call super. The
     * content flows are read once here, since some subclasses build a new flow on each read.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val firstContentsFlow = firstWidgetConfigContainerContents
        val secondContentsFlow = secondWidgetConfigContainerContents

        return ComposeView(requireContext()).apply {
            setContent {
                val firstContents by firstContentsFlow.collectAsState(initial = emptyList())
                val secondContents by secondContentsFlow.collectAsState(initial = emptyList())

                val halfMargin = dimensionResource(R.dimen.standard_margin_half)
                // Alone, the cards take the whole container; below a top fragment they take only
                // the height they need. Either way they scroll when they do not fit.
                Column(
                    (if (isShownWithTopFragment) Modifier.fillMaxWidth() else Modifier.fillMaxSize())
                        .verticalScroll(rememberScrollState())
                        .padding(halfMargin)
                ) {
                    listOf(firstContents, secondContents).filter { it.isNotEmpty() }.forEach { contents ->
                        WidgetConfigContainer(
                            Modifier
                                .fillMaxWidth()
                                .padding(halfMargin)
                        ) {
                            contents.forEach { content -> content() }
                        }
                    }
                }
            }
        }
    }
}
