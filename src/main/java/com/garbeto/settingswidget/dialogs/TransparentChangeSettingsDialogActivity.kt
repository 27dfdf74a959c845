package com.garbeto.settingswidget.dialogs

/**
 * Hosts ChangeSettingsDialogFragment for contexts that can't show a fragment dialog, such as the widget.
 */
class TransparentChangeSettingsDialogActivity : TransparentDialogActivity() {
    override val dialogTag = ChangeSettingsDialogFragment.FRAGMENT_TAG

    override fun newDialog() = ChangeSettingsDialogFragment.newInstance()
}
