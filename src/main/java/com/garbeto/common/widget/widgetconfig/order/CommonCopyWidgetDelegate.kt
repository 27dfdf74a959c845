package com.garbeto.common.widget.widgetconfig.order

import com.garbeto.common.widget.widgetconfig.CommonWidgetDisplayRepresentation

/**
 * this delegate allows to copy representation types
 */
interface CommonCopyWidgetDelegate {
    /**
     * Builds a copy of widget from newItemIdList.
     */
    fun copyWidgetRepresentation(widget: CommonWidgetDisplayRepresentation, newItemIdList: List<String>): CommonWidgetDisplayRepresentation
}
