/*
 * Declares the hooks a widget implementation supplies to draw one item. One composable draws the
 * image box in the live widget. A plain function picks the item's colour from whether it is
 * active. A second composable draws the same box on the configuration screen and also receives a
 * Drawable.
 */
package com.garbeto.common.widget.widgetconfig

import android.graphics.drawable.Drawable
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.garbeto.common.items.Item
import com.garbeto.common.widget.CommonWidgetRepresentation

interface CommonWidgetDelegate {
    @Composable
    fun WidgetImageBoxContent(
        widget: CommonWidgetRepresentation,
        item: Item,
        rowHeight: Dp,
        columnWidth: Dp,
        imageBoxTopPadding: Dp,
        imageBoxBottomPadding: Dp,
        imageBoxHorizontalPadding: Dp
    )

    /**
     * This is not composable, so it returns a Color computed from widget, item and isActive
     * instead of emitting UI.
     */
    fun getDisplayColor(
        widget: CommonWidgetRepresentation,
        item: Item,
        isActive: Boolean
    ): Color

    @Composable
    fun WidgetConfigImageBoxContent(
        widget: CommonWidgetRepresentation,
        item: Item,
        drawable: Drawable,
        rowHeight: Dp,
        columnWidth: Dp,
        imageBoxTopPadding: Dp,
        imageBoxBottomPadding: Dp,
        imageBoxHorizontalPadding: Dp
    )
}
