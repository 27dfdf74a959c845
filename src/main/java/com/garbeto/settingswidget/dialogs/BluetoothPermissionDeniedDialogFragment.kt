package com.garbeto.settingswidget.dialogs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.garbeto.common.dialogs.AbstractSimpleDialogFragment
import com.garbeto.common.util.startSettingsActivity
import com.garbeto.settingswidget.R

/**
 * Shown once the Bluetooth permission can no longer be requested; OK opens this app's details
 * screen, where the permission can still be granted.
 */
class BluetoothPermissionDeniedDialogFragment : AbstractSimpleDialogFragment() {

    override fun getTitleResId() = R.string.dialog_bluetooth_permission_denied_title

    override fun getMessage() = getString(R.string.dialog_bluetooth_permission_denied_message)

    override fun onPositiveButtonClick(activity: Activity) {
        startSettingsActivity(
            activity,
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }

    companion object {
        const val FRAGMENT_TAG = "BluetoothPermissionDialogFragment"

        fun newInstance() = BluetoothPermissionDeniedDialogFragment()
    }
}
