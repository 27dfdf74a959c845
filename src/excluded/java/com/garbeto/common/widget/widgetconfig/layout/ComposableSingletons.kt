/*
 * Holds fixed composable lambdas that render the text-visibility, text-size and icon-size content
 * with sample arguments: BIG size, cyan color, text shown and empty callbacks.
 */
package com.garbeto.common.widget.widgetconfig.layout

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object `ComposableSingletons$CommonWidgetLayoutComposablesKt` {

    internal val lambda_1: @Composable ColumnScope.() -> Unit = { TextVisibilityContent(true, Color.Cyan, {}) }
    /**
     * Renders the same content as lambda_3, just as lambda_4 and lambda_5 match each other.
     */
    internal val lambda_2: @Composable ColumnScope.() -> Unit = { TextSizeContent(Size.BIG, Color.Cyan, true, {}, {}) }
    internal val lambda_3: @Composable ColumnScope.() -> Unit = { TextSizeContent(Size.BIG, Color.Cyan, true, {}, {}) }
    internal val lambda_4: @Composable ColumnScope.() -> Unit = { IconSizeContent(Size.BIG, Color.Cyan, {}) }
    internal val lambda_5: @Composable ColumnScope.() -> Unit = { IconSizeContent(Size.BIG, Color.Cyan, {}) }
}
