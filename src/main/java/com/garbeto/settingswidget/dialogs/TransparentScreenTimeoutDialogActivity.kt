package com.garbeto.settingswidget.dialogs

/**
 * Hosts ScreenTimeoutDialogFragment for contexts that can't show a fragment dialog, such as the widget.
 */
class TransparentScreenTimeoutDialogActivity : TransparentDialogActivity() {
    override val dialogTag = ScreenTimeoutDialogFragment.FRAGMENT_TAG

    override fun newDialog() = ScreenTimeoutDialogFragment.newInstance()
}
