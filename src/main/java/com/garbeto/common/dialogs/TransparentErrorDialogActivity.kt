/*
 * Shows an ErrorDialogFragment for the ErrorText passed in the intent, with no visible screen of
 * its own. The activity finishes itself once the dialog reports that it was dismissed.
 */
package com.garbeto.common.dialogs

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class TransparentErrorDialogActivity : AppCompatActivity(), DialogDismissListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val error = intent?.getParcelableExtra<ErrorText>(EXTRA_ERROR)

        if (error != null) {
            val errorDialog = ErrorDialogFragment.newInstance(error)
            errorDialog.show(supportFragmentManager, ErrorDialogFragment.FRAGMENT_TAG)
        } else {
            // Without the extra there is no error to show, so creating the activity fails at once.
            throw IllegalStateException("EXTRA_ERROR must be set.")
        }
    }

    /**
     * The hosted dialog calls this through DialogDismissListener, and finishing here closes the
     * activity together with its dialog.
     */
    override fun onDialogDismissed() {
        finish()
    }

    companion object {
        const val EXTRA_ERROR = "error"
    }
}
