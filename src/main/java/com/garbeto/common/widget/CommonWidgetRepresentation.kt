/*
 * Read-only abstract view of one app widget's settings: its id, grid size, background and inactive
 * shading, text and icon size, and item ids.
 */
package com.garbeto.common.widget

abstract class CommonWidgetRepresentation {

    abstract val appWidgetId: Int

    abstract val rowCount: Int

    abstract val columnCount: Int

    abstract val backgroundAlpha: Int

    abstract val backgroundBlackWhite: Int

    abstract val inactiveBlackWhite: Int

    abstract val textSize: Int

    abstract val iconSize: Int

    abstract val textVisible: Boolean

    abstract val itemIdList: List<String>
}
