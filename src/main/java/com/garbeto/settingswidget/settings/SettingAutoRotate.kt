/*
 * A settings tile for the system auto-rotation flag, ACCELEROMETER_ROTATION. When the
 * write-settings grant is missing, triggerSetting opens the grant dialog. When it is present,
 * triggerSetting writes the opposite of what isActivated reads from the same key. The icon and
 * label come from app resources through CommonDependencies.application.
 */
package com.garbeto.settingswidget.settings

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.provider.Settings

import androidx.appcompat.content.res.AppCompatResources

import com.garbeto.common.CommonDependencies
import com.garbeto.common.util.startTransparentDialogActivity
import com.garbeto.settingswidget.R
import com.garbeto.settingswidget.dialogs.ChangeSettingsDialogFragment
import com.garbeto.settingswidget.dialogs.TransparentChangeSettingsDialogActivity
import com.garbeto.settingswidget.main.MainActivity

object SettingAutoRotate : SettingShortcut() {

    override fun triggerSetting(context: Context) {
        // Writing ACCELEROMETER_ROTATION needs the write-settings grant, so without it the dialog
        // asking for that grant is shown instead.
        if (!Settings.System.canWrite(context)) {
            // Only MainActivity hosts the dialog as a fragment on its own fragment manager. Any
            // other context, such as the widget's, gets the transparent dialog activity instead.
            when (context) {
                is MainActivity -> {
                    ChangeSettingsDialogFragment.newInstance().show(context.supportFragmentManager, ChangeSettingsDialogFragment.FRAGMENT_TAG)
                }
                else -> {
                    val intent = Intent(context, TransparentChangeSettingsDialogActivity::class.java)
                    startTransparentDialogActivity(context, intent)
                }
            }
        } else {
            CommonDependencies.updateManager.startFastUpdateLoop()
            // The third argument is evaluated before putInt writes, so isActivated still returns
            // the old state and the tile flips it. An unset key counts as disabled, so the first
            // tap enables rotation.
            Settings.System.putInt(
                context.contentResolver,
                Settings.System.ACCELEROMETER_ROTATION,
                if (isActivated()) SETTING_DISABLED else SETTING_ENABLED
            )
        }
    }

    /**
     * Active means the screen follows the accelerometer; locked rotation shows as inactive.
     */
    override fun isActivated(): Boolean =
        Settings.System.getInt(
            CommonDependencies.application.contentResolver,
            Settings.System.ACCELEROMETER_ROTATION,
            SETTING_DISABLED
        ) == SETTING_ENABLED

    /**
     * requireNotNull turns a missing drawable into an IllegalArgumentException rather than a null
     * Drawable.
     */
    override fun buildImageDrawable(): Drawable =
        requireNotNull(AppCompatResources.getDrawable(CommonDependencies.application, R.drawable.ic_screen_rotation_24px))

    override fun buildDisplayName(): String = CommonDependencies.application.getString(R.string.setting_auto_rotate)
}
