package com.garbeto.settingswidget.dialogs

/**
 * Hosts DoNotDisturbDialogFragment for contexts that can't show a fragment dialog, such as the widget.
 */
class TransparentDoNotDisturbDialogActivity : TransparentDialogActivity() {
    override val dialogTag = DoNotDisturbDialogFragment.FRAGMENT_TAG

    override fun newDialog() = DoNotDisturbDialogFragment.newInstance()
}
