/*
 * Rebuilds a widget display representation with a replacement item-id list, keeping every other
 * field, so the shared order-configuration code can reorder items without knowing this app's
 * concrete type.
 */
package com.garbeto.settingswidget.widget.widgetconfig.order

import com.garbeto.common.widget.widgetconfig.CommonWidgetDisplayRepresentation
import com.garbeto.common.widget.widgetconfig.order.CommonCopyWidgetDelegate
import com.garbeto.settingswidget.widget.widgetconfig.WidgetDisplayRepresentation

object CopyWidgetDelegate : CommonCopyWidgetDelegate {
    override fun copyWidgetRepresentation(
        widget: CommonWidgetDisplayRepresentation,
        newItemIdList: List<String>
    ): CommonWidgetDisplayRepresentation {
        // The cast throws ClassCastException if the shared code passes any other
        // CommonWidgetDisplayRepresentation subtype.
        return (widget as WidgetDisplayRepresentation).copy(itemIdList = newItemIdList)
    }
}
