package com.garbeto.settingswidget.brightness

import com.garbeto.settingswidget.dialogs.TransparentDialogActivity

/**
 * Hosts BrightnessDialogFragment for contexts that can't show a fragment dialog, such as the widget.
 */
class TransparentBrightnessDialogActivity : TransparentDialogActivity() {
    override val dialogTag = BrightnessDialogFragment.FRAGMENT_TAG

    override fun newDialog() = BrightnessDialogFragment.newInstance()
}
