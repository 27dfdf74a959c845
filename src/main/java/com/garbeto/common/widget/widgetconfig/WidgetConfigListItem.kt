/*
 * One grid entry: an integer id and its display title.
 */
package com.garbeto.common.widget.widgetconfig

data class WidgetConfigListItem(val id: Int, val title: String)
