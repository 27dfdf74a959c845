package com.garbeto.settingswidget.dialogs

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.garbeto.common.dialogs.DialogDismissListener

/**
 * Hosts one dialog fragment for contexts that can't show a fragment dialog, such as the widget.
 */
abstract class TransparentDialogActivity : AppCompatActivity(), DialogDismissListener {

    protected abstract val dialogTag: String

    protected abstract fun newDialog(): DialogFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the dialog itself.
        if (savedInstanceState == null) {
            newDialog().show(supportFragmentManager, dialogTag)
        }
    }

    /**
     * This activity exists only to host the dialog, so closing the dialog closes it too.
     */
    override fun onDialogDismissed() {
        finish()
    }
}
