/*
 * Shows a dialog that cannot be cancelled and asks whether error reports may be sent. Either
 * button saves the choice through the view model and closes the dialog.
 */
package com.garbeto.common.senderrorreports

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import com.garbeto.common.CommonDependencies
import com.garbeto.common.R
import com.garbeto.common.dialogs.AbstractDialogFragment

class SendErrorReportsDialogFragment : AbstractDialogFragment() {

    /**
     * The viewModels delegate scopes the model to this fragment.
     */
    private val model by viewModels<SendErrorReportsViewModel>()

    companion object {
        const val FRAGMENT_TAG = "SendErrorReportsDialogFragment"

        fun newInstance(): SendErrorReportsDialogFragment {
            val fragment = SendErrorReportsDialogFragment()
            // With cancelling turned off, back presses and outside touches do not close the
            // dialog, so the user must pick one of the two buttons.
            fragment.isCancelable = false
            return fragment
        }
    }

    override fun showDialog(activity: Activity): AlertDialog {
        val dialog = AlertDialog.Builder(activity, R.style.AlertDialogStyle)
            .setTitle(R.string.dialog_send_error_reports_title)
            .setPositiveButton(R.string.dialog_send_error_reports_accept) { dialogInterface, _ ->
                model.onDecision(sendErrorReportsGranted = true)
                dialogInterface.dismiss()
            }
            .setNegativeButton(R.string.dialog_send_error_reports_decline) { dialogInterface, _ ->
                model.onDecision(sendErrorReportsGranted = false)
                dialogInterface.dismiss()
            }
            .setMessage(R.string.dialog_send_error_reports_message)
            .show()
        // AlertDialog creates its buttons only when it is shown, so the accent colour is applied
        // after show().
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setTextColor(CommonDependencies.prefsHandler.readAccentColorInApp())
        return dialog
    }
}
