/*
 * Dialog shown when no item is selected. Its message is formatted with a capacity that newInstance
 * stores in the fragment's arguments. The OK button only dismisses the dialog.
 */
package com.garbeto.common.dialogs

import android.app.Activity
import com.garbeto.common.R
import com.garbeto.common.baseviews.ArgsFragment
import com.garbeto.common.baseviews.DefaultArgsFragment

class NoItemSelectedDialogFragment(
    argsFragmentDelegate: ArgsFragment<NoItemSelectedDialogArg> = DefaultArgsFragment()
) : AbstractSimpleDialogFragment(), ArgsFragment<NoItemSelectedDialogArg> by argsFragmentDelegate {

    override fun getTitleResId() = R.string.dialog_no_item_selected_title

    /**
     * The stored capacity is read from the arguments each time the message is built and is passed
     * as the format argument.
     */
    override fun getMessage() = getString(R.string.dialog_no_item_selected_message, getArg(this)?.capacity)

    override fun onPositiveButtonClick(activity: Activity) {
        dialog?.dismiss()
    }

    companion object {
        const val FRAGMENT_TAG = "NoItemSelectedDialogFragment"

        fun newInstance(capacity: Int) = NoItemSelectedDialogFragment().also {
            it.putArg(it, NoItemSelectedDialogArg(capacity))
        }
    }
}
