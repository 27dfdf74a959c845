/*
 * Adds nullable portrait and landscape width and height values to CommonWidgetRepresentation, and
 * each subclass supplies all four.
 */
package com.garbeto.common.widget.widgetconfig

import com.garbeto.common.widget.CommonWidgetRepresentation

abstract class CommonWidgetDisplayRepresentation : CommonWidgetRepresentation() {
    abstract val appWidgetWidthPortrait: Float?
    abstract val appWidgetHeightPortrait: Float?
    abstract val appWidgetWidthLandscape: Float?
    abstract val appWidgetHeightLandscape: Float?
}
