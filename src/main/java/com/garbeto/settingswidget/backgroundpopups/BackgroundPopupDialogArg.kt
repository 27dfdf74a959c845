/*
 * Carries one flag through a Parcel that decides whether the background pop-up dialog opens with
 * its confirmation checkbox hidden.
 */
package com.garbeto.settingswidget.backgroundpopups

import android.os.Parcel
import android.os.Parcelable

data class BackgroundPopupDialogArg(val hideCheckbox: Boolean) : Parcelable {
	override fun describeContents(): Int = 0
	
	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeInt(if (hideCheckbox) 1 else 0)
	}
	
	companion object CREATOR : Parcelable.Creator<BackgroundPopupDialogArg> {
		/**
		 * Any non-zero int reads back as true, matching the 1 or 0 written above.
		 */
		override fun createFromParcel(parcel: Parcel): BackgroundPopupDialogArg =
			BackgroundPopupDialogArg(parcel.readInt() != 0)
		
		override fun newArray(size: Int): Array<BackgroundPopupDialogArg?> = arrayOfNulls(size)
	}
}
