/*
 * Defines a closed set of UI states and makes each one Parcelable, so it can be written into an
 * Android Parcel and rebuilt from it. Fourteen states are singleton objects with no data. Each
 * writes one placeholder int, and reading it back consumes that int and returns the same object,
 * so a restored state is identical to the saved one. Four data classes carry widget ids: two write
 * a single id, and two write a count followed by that many ids. For every state, the writes in
 * writeToParcel must be matched one for one, in order, by the reads in its CREATOR, or later
 * values sharing the parcel are misread.
 */
package com.garbeto.common.main

import android.os.Parcel
import android.os.Parcelable

/**
 * Because the class is sealed, every subtype is declared here, so a when over CommonUiState can be
 * exhaustive. The overridden describeContents and writeToParcel show that UiState requires the
 * Parcelable contract from each subtype.
 */
sealed class CommonUiState : UiState {
    object Undefined : CommonUiState() {
        @JvmField
        val CREATOR: Parcelable.Creator<Undefined> = object : Parcelable.Creator<Undefined> {
            // Reads and discards the placeholder int so the read position moves past exactly what
            // writeToParcel wrote, then returns the one Undefined instance instead of constructing
            // a new object.
            override fun createFromParcel(parcel: Parcel) = Undefined.apply { parcel.readInt() }
            // Returns the requested number of null slots; for example, size 3 gives [null, null,
            // null].
            override fun newArray(size: Int) = arrayOfNulls<Undefined?>(size)
        }

        /**
         * Returning 0 declares that the flattened form holds no special objects such as file
         * descriptors.
         */
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The value 1 has no meaning of its own. It only gives createFromParcel one int to
            // consume, so this write and that read must stay paired.
            parcel.writeInt(1)
        }
    }

    object Initial : CommonUiState() {
        @JvmField
        val CREATOR: Parcelable.Creator<Initial> = object : Parcelable.Creator<Initial> {
            // Same read-and-discard pattern as Undefined. Dropping this read while keeping the
            // write would shift every later value in a shared parcel by one int.
            override fun createFromParcel(parcel: Parcel) = Initial.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<Initial?>(size)
        }

        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }
    }

    object Home : CommonUiState() {
        @JvmField
        val CREATOR: Parcelable.Creator<Home> = object : Parcelable.Creator<Home> {
            // Returns the Home singleton after consuming its placeholder, so equality and identity
            // checks against Home still hold after a round trip.
            override fun createFromParcel(parcel: Parcel) = Home.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<Home?>(size)
        }

        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }
    }

    object Info : CommonUiState() {
        @JvmField
        val CREATOR: Parcelable.Creator<Info> = object : Parcelable.Creator<Info> {
            // Consumes the single placeholder int written below and returns the Info singleton.
            override fun createFromParcel(parcel: Parcel) = Info.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<Info?>(size)
        }

        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }
    }

    object ColorSwitchList : CommonUiState() {
        @JvmField
        val CREATOR: Parcelable.Creator<ColorSwitchList> = object : Parcelable.Creator<ColorSwitchList> {
            // Returns the ColorSwitchList singleton after consuming its placeholder. It carries no
            // ids, unlike ColorSwitch.
            override fun createFromParcel(parcel: Parcel) = ColorSwitchList.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<ColorSwitchList?>(size)
        }

        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }
    }

    /**
     * Carries a list of widget ids as data. Being a data class, two instances with equal lists
     * compare equal, so a restored copy equals the original even though it is a new object.
     */
    data class ColorSwitch(val widgetIds: List<Int>) : CommonUiState() {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ColorSwitch> = object : Parcelable.Creator<ColorSwitch> {
                override fun createFromParcel(parcel: Parcel): ColorSwitch {
                    // The first int is the element count written by writeToParcel. A negative
                    // count makes the ArrayList constructor throw IllegalArgumentException.
                    val count = parcel.readInt()
                    // Presizing to count avoids regrowing the list while ids are added.
                    val ids = ArrayList<Int>(count)
                    repeat(count) {
                        // Ids come back in the order they were written. For example, listOf(3, 7)
                        // is written as 2, 3, 7 and read as count 2, then 3, then 7.
                        ids.add(parcel.readInt())
                    }
                    return ColorSwitch(ids)
                }

                override fun newArray(size: Int) = arrayOfNulls<ColorSwitch?>(size)
            }
        }

        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The count goes first so the reader knows how many ints follow. An empty list writes
            // only a 0, and reading it yields an empty list.
            parcel.writeInt(widgetIds.size)
            widgetIds.forEach {
                parcel.writeInt(it)
            }
        }
    }

    object ProVersion : CommonUiState() {
        @JvmField
        val CREATOR: Parcelable.Creator<ProVersion> = object : Parcelable.Creator<ProVersion> {
            // Returns the ProVersion singleton after consuming its placeholder int.
            override fun createFromParcel(parcel: Parcel) = ProVersion.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<ProVersion?>(size)
        }

        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }
    }

    object WidgetConfigItemsEmpty : CommonUiState() {
        @JvmField
        val CREATOR: Parcelable.Creator<WidgetConfigItemsEmpty> = object : Parcelable.Creator<WidgetConfigItemsEmpty> {
            // Consumes the placeholder and returns the WidgetConfigItemsEmpty singleton.
            override fun createFromParcel(parcel: Parcel) = WidgetConfigItemsEmpty.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<WidgetConfigItemsEmpty?>(size)
        }

        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }
    }

    object WidgetConfigItemsDefine : CommonUiState() {
        @JvmField
        val CREATOR: Parcelable.Creator<WidgetConfigItemsDefine> = object : Parcelable.Creator<WidgetConfigItemsDefine> {
            // Consumes the placeholder and returns the WidgetConfigItemsDefine singleton.
            override fun createFromParcel(parcel: Parcel) = WidgetConfigItemsDefine.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<WidgetConfigItemsDefine?>(size)
        }

        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }
    }

    object WidgetConfigItemsList : CommonUiState() {
        @JvmField
        val CREATOR: Parcelable.Creator<WidgetConfigItemsList> = object : Parcelable.Creator<WidgetConfigItemsList> {
            // Consumes the placeholder and returns the WidgetConfigItemsList singleton.
            override fun createFromParcel(parcel: Parcel) = WidgetConfigItemsList.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<WidgetConfigItemsList?>(size)
        }

        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }
    }

    /**
     * Carries one widget id. Its parcel form is just that int, with no placeholder or count in
     * front.
     */
    data class WidgetConfigItemsUpdate(val widgetId: Int) : CommonUiState() {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<WidgetConfigItemsUpdate> = object : Parcelable.Creator<WidgetConfigItemsUpdate> {
                // Reads exactly the one int that writeToParcel writes and wraps it in a new
                // instance.
                override fun createFromParcel(parcel: Parcel) = WidgetConfigItemsUpdate(parcel.readInt())
                override fun newArray(size: Int) = arrayOfNulls<WidgetConfigItemsUpdate?>(size)
            }
        }

        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The id itself is the whole payload, so any int value, including 0 or negatives,
            // round-trips unchanged.
            parcel.writeInt(widgetId)
        }
    }

    object WidgetConfigOrderEmpty : CommonUiState() {
        @JvmField
        val CREATOR: Parcelable.Creator<WidgetConfigOrderEmpty> = object : Parcelable.Creator<WidgetConfigOrderEmpty> {
            // Consumes the placeholder and returns the WidgetConfigOrderEmpty singleton.
            override fun createFromParcel(parcel: Parcel) = WidgetConfigOrderEmpty.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<WidgetConfigOrderEmpty?>(size)
        }

        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }
    }

    object WidgetConfigOrderDefine : CommonUiState() {
        @JvmField
        val CREATOR: Parcelable.Creator<WidgetConfigOrderDefine> = object : Parcelable.Creator<WidgetConfigOrderDefine> {
            // Consumes the placeholder and returns the WidgetConfigOrderDefine singleton.
            override fun createFromParcel(parcel: Parcel) = WidgetConfigOrderDefine.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<WidgetConfigOrderDefine?>(size)
        }

        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }
    }

    object WidgetConfigOrderList : CommonUiState() {
        @JvmField
        val CREATOR: Parcelable.Creator<WidgetConfigOrderList> = object : Parcelable.Creator<WidgetConfigOrderList> {
            // Consumes the placeholder and returns the WidgetConfigOrderList singleton.
            override fun createFromParcel(parcel: Parcel) = WidgetConfigOrderList.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<WidgetConfigOrderList?>(size)
        }

        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }
    }

    /**
     * Same single-id layout as WidgetConfigItemsUpdate. The two stay distinct because each has its
     * own CREATOR.
     */
    data class WidgetConfigOrderUpdate(val widgetId: Int) : CommonUiState() {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<WidgetConfigOrderUpdate> = object : Parcelable.Creator<WidgetConfigOrderUpdate> {
                override fun createFromParcel(parcel: Parcel) = WidgetConfigOrderUpdate(parcel.readInt())
                override fun newArray(size: Int) = arrayOfNulls<WidgetConfigOrderUpdate?>(size)
            }
        }

        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Writes only the id. createFromParcel reads it back as the sole constructor argument.
            parcel.writeInt(widgetId)
        }
    }

    object WidgetLayoutEmpty : CommonUiState() {
        @JvmField
        val CREATOR: Parcelable.Creator<WidgetLayoutEmpty> = object : Parcelable.Creator<WidgetLayoutEmpty> {
            // Consumes the placeholder and returns the WidgetLayoutEmpty singleton.
            override fun createFromParcel(parcel: Parcel) = WidgetLayoutEmpty.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<WidgetLayoutEmpty?>(size)
        }

        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }
    }

    object WidgetLayoutList : CommonUiState() {
        @JvmField
        val CREATOR: Parcelable.Creator<WidgetLayoutList> = object : Parcelable.Creator<WidgetLayoutList> {
            // Consumes the placeholder and returns the WidgetLayoutList singleton.
            override fun createFromParcel(parcel: Parcel) = WidgetLayoutList.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<WidgetLayoutList?>(size)
        }

        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }
    }

    /**
     * Uses the same count-then-ids layout as ColorSwitch, so its reader and writer must change
     * together.
     */
    data class WidgetLayout(val widgetIds: List<Int>) : CommonUiState() {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<WidgetLayout> = object : Parcelable.Creator<WidgetLayout> {
                override fun createFromParcel(parcel: Parcel): WidgetLayout {
                    // The leading count decides how many ids follow. A negative value throws from
                    // the ArrayList constructor.
                    val count = parcel.readInt()
                    val ids = ArrayList<Int>(count)
                    repeat(count) {
                        ids.add(parcel.readInt())
                    }
                    // Returns a new instance that equals the written one whenever the ids match in
                    // the same order.
                    return WidgetLayout(ids)
                }

                override fun newArray(size: Int) = arrayOfNulls<WidgetLayout?>(size)
            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The size is written before the elements. For example, listOf(5) is written as 1, 5.
            parcel.writeInt(widgetIds.size)
            widgetIds.forEach { parcel.writeInt(it) }
        }
    }
}
