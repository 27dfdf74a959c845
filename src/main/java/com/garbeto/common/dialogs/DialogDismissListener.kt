/*
 * Callback that a host activity implements to hear when a dialog is dismissed.
 */
package com.garbeto.common.dialogs

interface DialogDismissListener {
    fun onDialogDismissed()
}
