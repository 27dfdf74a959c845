/*
 * Lists the events the items fragment handles; its one value triggers a maximum-reached toast.
 */
package com.garbeto.common.widget.widgetconfig.items

enum class WidgetConfigItemsEvent {
    MAXIMUM_ITEMS_REACHED
}
