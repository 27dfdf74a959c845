/*
 * Fixed-text dialog about a pending purchase that needs no arguments. The OK button only dismisses
 * it.
 */
package com.garbeto.common.dialogs

import android.app.Activity
import com.garbeto.common.R

class PendingPurchaseDialogFragment : AbstractSimpleDialogFragment() {

    override fun getTitleResId() = R.string.dialog_pending_purchase_title

    override fun getMessage() = getString(R.string.dialog_pending_purchase_message)

    override fun onPositiveButtonClick(activity: Activity) {
        dialog?.dismiss()
    }

    companion object {
        const val FRAGMENT_TAG = "PendingPurchaseDialogFragment"

        /**
         * No arguments are stored, so re-creating the fragment needs nothing extra.
         */
        fun newInstance() = PendingPurchaseDialogFragment()
    }
}
