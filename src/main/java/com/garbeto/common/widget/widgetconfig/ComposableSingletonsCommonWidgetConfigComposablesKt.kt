/*
 * Keeps one reusable composable lambda that fills a column with the empty-state hint, with the
 * app's name inserted into the body text. WidgetConfigEmptyFragment builds an equivalent lambda
 * inline instead of using this one.
 */
package com.garbeto.common.widget.widgetconfig

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.garbeto.common.R

internal object ComposableSingletonsCommonWidgetConfigComposablesKt {
    // Empty-state hint shown inside a widget config container
    val emptyHintContent: @Composable() (ColumnScope.() -> Unit) = {
        EmptyHintContent(
            stringResource(R.string.widget_config_empty_title),
            stringResource(R.string.widget_config_empty_text, stringResource(R.string.app_name)),
        )
    }
}
