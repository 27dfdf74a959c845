/*
 * Parcelable pair of string resource ids for an error dialog's title and message.
 */
package com.garbeto.common.dialogs

import android.os.Parcelable
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize

@Parcelize
data class ErrorText(
    @StringRes val titleId: Int,
    @StringRes val messageId: Int,
) : Parcelable
