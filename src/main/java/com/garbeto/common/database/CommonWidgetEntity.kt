/*
 * Read-only shape of a stored widget: its grid size, icon and text sizing, listed item ids,
 * background and contrast settings, and optional widget dimensions for portrait and landscape.
 */
package com.garbeto.common.database

interface CommonWidgetEntity {
    val appWidgetId: Int
    val rowCount: Int
    val columnCount: Int
    val iconSize: Int
    val textSize: Int
    val textVisible: Boolean
    val itemIdList: List<String>
    val backgroundAlpha: Int
    val backgroundBlackWhite: Int
    val inactiveBlackWhite: Int
    val appWidgetWidthPortrait: Float?
    val appWidgetWidthLandscape: Float?
    val appWidgetHeightPortrait: Float?
    val appWidgetHeightLandscape: Float?
}
