/*
 * Shows an alert dialog that asks the user to get the pro version. It only works when hosted by a
 * CommonMainActivity: the positive button calls that activity's showProVersion and the negative
 * button dismisses the fragment. After the dialog is shown, the positive button's text is
 * recolored with the accent color read from preferences.
 */
package com.garbeto.common.dialogs

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.garbeto.common.CommonDependencies
import com.garbeto.common.R
import com.garbeto.common.main.CommonMainActivity

class ProVersionDialogFragment : AbstractDialogFragment() {
    override fun showDialog(activity: Activity): AlertDialog {
        // Apart from guarding against the wrong host, this check smart-casts activity so
        // showProVersion can be called in the button handler.
        if (activity !is CommonMainActivity) {
            throw RuntimeException("$activity must be a CommonMainActivity")
        }
        val dialog = AlertDialog.Builder(activity, R.style.AlertDialogStyle)
            .setTitle(R.string.dialog_pro_version_required_title)
            .setMessage(R.string.dialog_pro_version_message)
            .setPositiveButton(R.string.dialog_pro_version_ok) { _, _ ->
                activity.showProVersion()
            }
            .setNegativeButton(R.string.dialog_cancel) { _, _ ->
                this.dismiss()
            }
            .show()

        // This runs after show(), because the dialog creates its buttons only when shown and
        // getButton would have nothing to color before then.
        val accentColor = CommonDependencies.prefsHandler.readAccentColorInApp()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(accentColor)

        return dialog
    }

    companion object {
        const val FRAGMENT_TAG = "ProVersionDialogFragment"

        fun newInstance(): ProVersionDialogFragment {
            return ProVersionDialogFragment()
        }
    }
}
