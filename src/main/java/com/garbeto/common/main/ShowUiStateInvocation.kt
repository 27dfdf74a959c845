/*
 * Pairs a target UiState with a flag for whether it goes on the back stack. The pair is Parcelable
 * so it can be kept in saved state.
 */
package com.garbeto.common.main

import android.os.Parcel
import android.os.Parcelable

data class ShowUiStateInvocation(val uiState: UiState, val addToBackstack: Boolean) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(uiState, flags)
        // The Boolean is stored as an int, 1 or 0; createFromParcel reads both fields in this same
        // order, treating any nonzero as true.
        out.writeInt(if (addToBackstack) 1 else 0)
    }

    class Creator : Parcelable.Creator<ShowUiStateInvocation> {
        override fun createFromParcel(parcel: Parcel): ShowUiStateInvocation =
            ShowUiStateInvocation(
                parcel.readParcelable(ShowUiStateInvocation::class.java.classLoader)!!,
                parcel.readInt() != 0
            )
        override fun newArray(size: Int): Array<ShowUiStateInvocation?> = arrayOfNulls(size)
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<ShowUiStateInvocation> = Creator()
    }
}
