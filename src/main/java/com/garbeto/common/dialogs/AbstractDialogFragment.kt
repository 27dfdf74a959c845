/*
 * Base dialog fragment that has subclasses build the AlertDialog for the host activity. It also
 * tells that activity when the dialog is dismissed.
 */
package com.garbeto.common.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

abstract class AbstractDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = showDialog(requireActivity())

    override fun onDismiss(dialog: DialogInterface) {
        // The host activity must implement DialogDismissListener, or this cast throws
        // ClassCastException on dismiss.
        super.onDismiss(dialog)
        (activity as DialogDismissListener).onDialogDismissed()
    }

    protected abstract fun showDialog(activity: Activity): AlertDialog
}
