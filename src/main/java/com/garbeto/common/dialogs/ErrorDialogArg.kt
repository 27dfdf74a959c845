/*
 * Parcelable wrapper that passes an ErrorText to the error dialog.
 */
package com.garbeto.common.dialogs

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ErrorDialogArg(
    val error: ErrorText
) : Parcelable
