/*
 * Parcelable holder for a list of widget ids, written as a count followed by each id in order.
 */
package com.garbeto.common.widget.widgetconfig.colorswitch

import android.os.Parcel
import android.os.Parcelable

data class ColorSwitchArg(val widgetIds: List<Int>) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count goes first so createFromParcel knows how many ints to read back.
        parcel.writeInt(widgetIds.size)
        widgetIds.forEach { id ->
            parcel.writeInt(id)
        }
    }

    companion object CREATOR : Parcelable.Creator<ColorSwitchArg> {
        override fun createFromParcel(parcel: Parcel): ColorSwitchArg {
            // Reads must mirror the write order exactly: the count, then that many ids. An empty
            // list round-trips as a lone 0.
            val size = parcel.readInt()
            val idList = mutableListOf<Int>()
            for (i in 0 until size) {
                idList.add(parcel.readInt())
            }
            return ColorSwitchArg(idList)
        }

        override fun newArray(size: Int): Array<ColorSwitchArg?> {
            return arrayOfNulls(size)
        }
    }

}
