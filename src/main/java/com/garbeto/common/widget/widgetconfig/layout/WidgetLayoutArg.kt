/*
 * Sends a list of widget ids through a Parcel by writing the list size followed by each id as an
 * int. The creator reads the size first and then exactly that many ints, so both sides must keep
 * this order.
 */
package com.garbeto.common.widget.widgetconfig.layout

import android.os.Parcel
import android.os.Parcelable

data class WidgetLayoutArg(val widgetIds: List<Int>) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(widgetIds.size)
            for (i in 0 until widgetIds.size) {
                writeInt(widgetIds[i])
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WidgetLayoutArg> {
            override fun createFromParcel(parcel: Parcel): WidgetLayoutArg {
                // A size of zero gives an empty list.
                val size = parcel.readInt()
                val list = ArrayList<Int>(size)
                for (i in 0 until size) {
                    list.add(parcel.readInt())
                }
                return WidgetLayoutArg(list)
            }

            override fun newArray(size: Int): Array<WidgetLayoutArg?> {
                return arrayOfNulls(size)
            }
        }
    }
}
