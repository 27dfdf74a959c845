/*
 * Holds every value that decides how a settings widget is drawn: it implements the properties
 * declared by CommonWidgetDisplayRepresentation and adds activeColor and iconFrame. Instances come
 * from a stored WidgetEntity through the companion factory. Because this is a data class, two
 * representations are equal only when every constructor value matches. The four size values are
 * nullable and default to null.
 */
package com.garbeto.settingswidget.widget.widgetconfig

import com.garbeto.common.widget.widgetconfig.CommonWidgetDisplayRepresentation
import com.garbeto.settingswidget.database.WidgetEntity

/**
 * Defines the display representation of a widget with all parameters that affect the resulting ui
 */
data class WidgetDisplayRepresentation(
    override val appWidgetId: Int,
    override val appWidgetWidthPortrait: Float? = null,
    override val appWidgetHeightPortrait: Float? = null,
    override val appWidgetWidthLandscape: Float? = null,
    override val appWidgetHeightLandscape: Float? = null,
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
    val iconFrame: Int
) : CommonWidgetDisplayRepresentation() {

    /**
     * The factory sits on the companion, so callers write
     * WidgetDisplayRepresentation.fromWidgetEntity(entity) without needing an instance.
     */
    companion object {
        /**
         * Passes each entity value to the parameter of the same name, null sizes included. A new
         * parameter without a default must also be set here, or this call won't compile.
         */
        fun fromWidgetEntity(widgetEntity: WidgetEntity) = WidgetDisplayRepresentation(
            appWidgetId = widgetEntity.appWidgetId,
            appWidgetWidthPortrait = widgetEntity.appWidgetWidthPortrait,
            appWidgetHeightPortrait = widgetEntity.appWidgetHeightPortrait,
            appWidgetWidthLandscape = widgetEntity.appWidgetWidthLandscape,
            appWidgetHeightLandscape = widgetEntity.appWidgetHeightLandscape,
            rowCount = widgetEntity.rowCount,
            columnCount = widgetEntity.columnCount,
            itemIdList = widgetEntity.itemIdList,
            inactiveBlackWhite = widgetEntity.inactiveBlackWhite,
            backgroundAlpha = widgetEntity.backgroundAlpha,
            backgroundBlackWhite = widgetEntity.backgroundBlackWhite,
            activeColor = widgetEntity.activeColor,
            textVisible = widgetEntity.textVisible,
            textSize = widgetEntity.textSize,
            iconSize = widgetEntity.iconSize,
            iconFrame = widgetEntity.iconFrame
        )
    }
}
