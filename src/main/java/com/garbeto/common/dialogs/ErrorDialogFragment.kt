/*
 * Error dialog whose title and message come from an ErrorText stored in its arguments. newInstance
 * stores the argument, onCreateDialog reads it into a field, and the title and message getters
 * then read that field.
 */
package com.garbeto.common.dialogs

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import com.garbeto.common.baseviews.ArgsFragment
import com.garbeto.common.baseviews.DefaultArgsFragment

class ErrorDialogFragment(
    argsFragmentDelegate: ArgsFragment<ErrorDialogArg> = DefaultArgsFragment()
) : AbstractSimpleDialogFragment(), ArgsFragment<ErrorDialogArg> by argsFragmentDelegate {

    /**
     * Set in onCreateDialog before super builds the dialog, which then calls getTitleResId and
     * getMessage.
     */
    private lateinit var error: ErrorText

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The return inside apply leaves onCreateDialog, so the throw below runs only when no
        // argument was stored.
        getArg(this)?.apply {
            this@ErrorDialogFragment.error = this.error
            return super.onCreateDialog(savedInstanceState)
        }
        throw IllegalStateException("Error arg must be set.")
    }

    override fun getTitleResId() = error.titleId

    override fun getMessage() = getString(error.messageId)

    override fun onPositiveButtonClick(activity: Activity) {
        dialog?.dismiss()
    }

    companion object {
        const val FRAGMENT_TAG = "ErrorDialogFragment"

        /**
         * Storing the argument here lets it be read again when the system re-creates the fragment
         * from its arguments.
         */
        fun newInstance(error: ErrorText) = ErrorDialogFragment().also {
            it.putArg(it, ErrorDialogArg(error))
        }
    }
}
