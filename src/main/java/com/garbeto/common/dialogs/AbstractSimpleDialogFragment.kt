/*
 * Builds a titled message dialog with one OK button for subclasses, which supply the title
 * resource, the message text and the OK action.
 */
package com.garbeto.common.dialogs

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.garbeto.common.CommonDependencies
import com.garbeto.common.R

abstract class AbstractSimpleDialogFragment : AbstractDialogFragment() {

    override fun showDialog(activity: Activity) = AlertDialog.Builder(activity, R.style.AlertDialogStyle)
        .setTitle(getTitleResId())
        .setMessage(getMessage())
        .setPositiveButton(R.string.dialog_ok) { _, _ ->
            onPositiveButtonClick(activity)
        }
        .show().apply {
            // The button only exists after show(), so the accent color is applied to the shown
            // dialog rather than the builder.
            getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(CommonDependencies.prefsHandler.readAccentColorInApp())
        }

    protected abstract fun getTitleResId(): Int

    protected abstract fun getMessage(): String

    protected abstract fun onPositiveButtonClick(activity: Activity)
}
