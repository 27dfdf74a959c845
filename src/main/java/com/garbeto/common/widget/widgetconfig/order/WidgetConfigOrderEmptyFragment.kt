/*
 * Supplies the empty-state content for this widget configuration screen. The overridden property
 * returns a flow that emits a single composable. That composable reads the view model's flag and
 * picks between two hint texts.
 */
package com.garbeto.common.widget.widgetconfig.order

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.viewModels
import com.garbeto.common.R
import com.garbeto.common.widget.widgetconfig.EmptyHintContent
import com.garbeto.common.widget.widgetconfig.WidgetConfigEmptyFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class WidgetConfigOrderEmptyFragment : WidgetConfigEmptyFragment() {
    companion object {
        fun newInstance() = WidgetConfigOrderEmptyFragment()
    }

    private val model: WidgetConfigOrderEmptyViewModel by viewModels()

    /**
     * This is a get() body, so each read builds a new lambda and a new flow. flowOf emits the
     * one-item list once and then completes.
     */
    override val firstWidgetConfigContainerContents: Flow<List<@Composable (ColumnScope.() -> Unit)>> get() {
        // collectAsState starts at false, so the generic hint in the else branch shows until the
        // model's flow first emits true.
        val containerContents: @Composable (ColumnScope.() -> Unit) = {
            val hasIrrelevantWidgets by model.hasIrrelevantWidgets.collectAsState(false)

            if (hasIrrelevantWidgets) {
                // Shown when stored widgets exist. The same text placeholder string fills both
                // format arguments of the hint text.
                EmptyHintContent(
                    headerText = stringResource(R.string.widget_config_order_empty_title,
                        stringResource(R.string.widget_config_order_empty_title_placeholder)
                    ),
                    hintText = stringResource(R.string.widget_config_order_empty_text,
                        stringResource(R.string.widget_config_order_empty_text_placeholder),
                        stringResource(R.string.widget_config_order_empty_text_placeholder)
                    )
                )
            }
            else {
                // Shown when no widgets are stored, or before the first emission. The app name
                // fills the hint's format argument.
                EmptyHintContent(
                    headerText = stringResource(R.string.widget_config_empty_title),
                    hintText = stringResource(R.string.widget_config_empty_text,
                        stringResource(R.string.app_name)
                    )
                )
            }
        }

        return flowOf(listOf(containerContents))
    }
}
