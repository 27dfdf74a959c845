/*
 * Parcelable wrapper that passes the capacity count to the no-item-selected dialog.
 */
package com.garbeto.common.dialogs

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class NoItemSelectedDialogArg(
    val capacity: Int
) : Parcelable
