/*
 * Parcelable config state holding a widget's grid size and selected item ids, copyable through
 * deepCopy.
 */
package com.garbeto.common.widget.widgetconfig

import android.os.Parcelable

interface WidgetConfigState : Parcelable {
    var widgetId: Int
    var rows: Int
    var columns: Int
    var selectedWidgetItemIds: MutableList<String>

    fun deepCopy(): WidgetConfigState
}
