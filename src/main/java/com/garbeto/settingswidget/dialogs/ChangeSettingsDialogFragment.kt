/*
 * A simple dialog assembled only from AbstractSimpleDialogFragment hooks: a title resource, a
 * message string and an OK action. TransparentChangeSettingsDialogActivity shows it through
 * newInstance under FRAGMENT_TAG.
 */
package com.garbeto.settingswidget.dialogs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.garbeto.common.dialogs.AbstractSimpleDialogFragment
import com.garbeto.common.util.startSettingsActivity
import com.garbeto.settingswidget.R

/**
 * Asks for the write-settings grant; OK opens this app's page of the modify-system-settings screen.
 */
class ChangeSettingsDialogFragment : AbstractSimpleDialogFragment() {

    override fun getTitleResId() = R.string.dialog_change_settings_title

    override fun getMessage() = getString(R.string.dialog_change_settings_message)

    override fun onPositiveButtonClick(activity: Activity) {
        // The package URI makes the settings screen open directly on this app's entry.
        startSettingsActivity(
            activity,
            Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.packageName))
        )
    }

    companion object {
        /**
         * The tag under which TransparentChangeSettingsDialogActivity adds the dialog to its
         * fragment manager.
         */
        const val FRAGMENT_TAG = "ChangeSettingsDialogFragment"

        fun newInstance() = ChangeSettingsDialogFragment()
    }
}
