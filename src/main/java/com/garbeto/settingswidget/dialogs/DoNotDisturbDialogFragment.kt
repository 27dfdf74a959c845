/*
 * A simple dialog built only from AbstractSimpleDialogFragment hooks.
 * TransparentDoNotDisturbDialogActivity shows it via newInstance under FRAGMENT_TAG.
 */
package com.garbeto.settingswidget.dialogs

import android.app.Activity
import android.provider.Settings
import com.garbeto.common.dialogs.AbstractSimpleDialogFragment
import com.garbeto.common.util.startSettingsActivity
import com.garbeto.settingswidget.R

/**
 * Asks for notification-policy access; OK opens the Do Not Disturb access screen.
 */
class DoNotDisturbDialogFragment : AbstractSimpleDialogFragment() {

    override fun getTitleResId() = R.string.dialog_do_not_disturb_title

    override fun getMessage() = getString(R.string.dialog_do_not_disturb_message)

    override fun onPositiveButtonClick(activity: Activity) {
        // No package URI is passed here, so the general access list opens and this app must be
        // picked from it.
        startSettingsActivity(activity, Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
    }

    companion object {
        const val FRAGMENT_TAG = "DoNotDisturbDialogFragment"

        fun newInstance() = DoNotDisturbDialogFragment()
    }
}
