package com.garbeto.settingswidget.brightness

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.garbeto.common.dialogs.DialogDismissListener

/**
 * Hosts BrightnessDialogFragment for contexts that can't show a fragment dialog, such as the widget.
 */
class TransparentBrightnessDialogActivity : AppCompatActivity(), DialogDismissListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the dialog itself.
        if (savedInstanceState == null) {
            BrightnessDialogFragment.newInstance().show(supportFragmentManager, BrightnessDialogFragment.FRAGMENT_TAG)
        }
    }

    /**
     * This activity exists only to host the dialog, so closing the dialog closes it too.
     */
    override fun onDialogDismissed() {
        finish()
    }
}
