/*
 * Holds a settings widget's layout and styling values as an immutable snapshot, copied field by
 * field from a stored WidgetEntity. Most fields satisfy the base representation type, while
 * activeColor and iconFrame belong to this widget alone.
 */
package com.garbeto.settingswidget.widget

import com.garbeto.common.widget.CommonWidgetRepresentation
import com.garbeto.settingswidget.database.WidgetEntity

data class WidgetRepresentation(
    override val appWidgetId: Int,
    override val rowCount: Int,
    override val columnCount: Int,
    override val itemIdList: List<String>,
    val activeColor: Int,
    override val inactiveBlackWhite: Int,
    override val backgroundAlpha: Int,
    override val backgroundBlackWhite: Int,
    override val textVisible: Boolean,
    override val textSize: Int,
    override val iconSize: Int,
    val iconFrame: Int,
) : CommonWidgetRepresentation() {
    companion object {
        /**
         * Every field keeps its name from the entity. A field added to WidgetEntity has to be
         * added here as well, and the portrait and landscape sizes stored on the entity are left
         * out.
         */
        fun fromWidgetEntity(widgetEntity: WidgetEntity) = WidgetRepresentation(
            appWidgetId = widgetEntity.appWidgetId,
            rowCount = widgetEntity.rowCount,
            columnCount = widgetEntity.columnCount,
            itemIdList = widgetEntity.itemIdList,
            activeColor = widgetEntity.activeColor,
            inactiveBlackWhite = widgetEntity.inactiveBlackWhite,
            backgroundAlpha = widgetEntity.backgroundAlpha,
            backgroundBlackWhite = widgetEntity.backgroundBlackWhite,
            textVisible = widgetEntity.textVisible,
            textSize = widgetEntity.textSize,
            iconSize = widgetEntity.iconSize,
            iconFrame = widgetEntity.iconFrame
        )
    }
}
