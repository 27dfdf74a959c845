/*
 * Holds a widget's configuration (widget id, grid rows and columns, and the ids of the selected
 * items) as mutable values that can be copied and sent through a Parcel. writeToParcel and CREATOR
 * must handle the four fields in the same order: widgetId, rows, columns, then the string list.
 */
package com.garbeto.common.widget.widgetconfig

import android.os.Parcel
import android.os.Parcelable

data class CommonWidgetConfigState(
    override var widgetId: Int = 0,
    override var rows: Int = 1,
    override var columns: Int = 1,
    override var selectedWidgetItemIds: MutableList<String> = mutableListOf(),
) : WidgetConfigState {
    override fun deepCopy(): CommonWidgetConfigState {
        // toMutableList gives the copy its own list, so adding or removing ids on the copy leaves
        // this instance's selection unchanged.
        return CommonWidgetConfigState(widgetId, rows, columns, selectedWidgetItemIds.toMutableList())
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(widgetId)
        parcel.writeInt(rows)
        parcel.writeInt(columns)
        parcel.writeStringList(selectedWidgetItemIds)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommonWidgetConfigState> = object : Parcelable.Creator<CommonWidgetConfigState> {
            override fun createFromParcel(parcel: Parcel): CommonWidgetConfigState {
                // Reads the fields in the order writeToParcel wrote them. If the parcel holds a
                // null string list, the !! throws a NullPointerException.
                return CommonWidgetConfigState(
                    widgetId = parcel.readInt(),
                    rows = parcel.readInt(),
                    columns = parcel.readInt(),
                    selectedWidgetItemIds = parcel.createStringArrayList()!!,
                )
            }

            override fun newArray(size: Int): Array<CommonWidgetConfigState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
