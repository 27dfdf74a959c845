/*
 * Lets the user see and change the system screen-off timeout from a shortcut. A trigger first
 * checks whether the app may write system settings. Without that grant it shows the
 * change-settings dialog. With it, it starts the fast update loop and shows the timeout dialog.
 * Either dialog is a fragment inside MainActivity or a transparent activity from any other
 * context. setScreenTimeout writes a new value, and getCurrentTimeoutString formats the stored
 * value into the display name.
 */
package com.garbeto.settingswidget.settings

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.provider.Settings

import androidx.appcompat.content.res.AppCompatResources

import com.garbeto.common.CommonDependencies
import com.garbeto.common.util.logCrashlyticsAndTimber
import com.garbeto.common.util.startTransparentDialogActivity
import com.garbeto.settingswidget.R
import com.garbeto.settingswidget.dialogs.ChangeSettingsDialogFragment
import com.garbeto.settingswidget.dialogs.ScreenTimeoutDialogFragment
import com.garbeto.settingswidget.dialogs.TransparentChangeSettingsDialogActivity
import com.garbeto.settingswidget.dialogs.TransparentScreenTimeoutDialogActivity
import com.garbeto.settingswidget.main.MainActivity

object SettingScreenTimeout : SettingShortcut() {

    override fun triggerSetting(context: Context) {
        // Writing SCREEN_OFF_TIMEOUT needs the write-settings grant that canWrite reports, so the
        // timeout dialog is only reached once it is held.
        if (!Settings.System.canWrite(context)) {
            // Only a MainActivity context has a fragment manager to host the dialog here; every
            // other context gets a transparent activity that hosts it instead.
            if (context is MainActivity) {
                ChangeSettingsDialogFragment.newInstance().show(
                    context.supportFragmentManager,
                    ChangeSettingsDialogFragment.FRAGMENT_TAG
                )
            } else {
                val changeSettingsDialogActivityIntent =
                    Intent(context, TransparentChangeSettingsDialogActivity::class.java)
                startTransparentDialogActivity(context, changeSettingsDialogActivityIntent)
            }
        } else {
            // The fast update loop is started before the dialog opens, so it is already running
            // while the user picks a value.
            CommonDependencies.updateManager.startFastUpdateLoop()
            if (context is MainActivity) {
                ScreenTimeoutDialogFragment.newInstance().show(
                    context.supportFragmentManager,
                    ScreenTimeoutDialogFragment.FRAGMENT_TAG
                )
            } else {
                val screenTimeoutIntent =
                    Intent(context, TransparentScreenTimeoutDialogActivity::class.java)
                startTransparentDialogActivity(context, screenTimeoutIntent)
            }
        }
    }

    /**
     * Always inactive, so update() rebuilds the icon only when the timeout label changes.
     */
    override fun isActivated() = false

    override fun buildImageDrawable(): Drawable {
        // requireNotNull throws IllegalArgumentException if the drawable resource cannot be
        // loaded.
        return requireNotNull(
            AppCompatResources.getDrawable(CommonDependencies.application, R.drawable.ic_screen_lock_portrait_24)
        )
    }

    override fun buildDisplayName(): String {
        // The label embeds the current timeout, so a changed system value gives update() a
        // different display name.
        val screenTimeoutString = getCurrentTimeoutString()
        return CommonDependencies.application.getString(
            R.string.setting_screen_timeout, screenTimeoutString
        )
    }

    /**
     * The value is written as given, with no range check; putInt needs the same write-settings
     * grant that triggerSetting checks.
     */
    fun setScreenTimeout(timeoutMillis: Int) {
        Settings.System.putInt(
            CommonDependencies.application.contentResolver,
            Settings.System.SCREEN_OFF_TIMEOUT, timeoutMillis
        )
        CommonDependencies.updateManager.startFastUpdateLoop()
    }

    fun getCurrentTimeoutString(): String {
        // Integer division drops sub-second parts, so 30500 ms becomes 30 s.
        val screenTimeoutSeconds = getTimeoutMillis() / 1000
        return when {
            screenTimeoutSeconds < 60 -> {
                "${screenTimeoutSeconds}s"
            }
            else -> {
                // Example: 90000 ms is 90 s, which gives 1 minute and 30 seconds, shown as "1m
                // 30s"; 120000 ms gives "2m", and 45000 ms takes the branch above and shows "45s".
                val minutes = screenTimeoutSeconds / 60
                val seconds = screenTimeoutSeconds.mod(60)
                if (seconds == 0) {
                    "${minutes}m"
                } else {
                    "${minutes}m ${seconds}s"
                }
            }
        }
    }

    fun getTimeoutMillis(): Int {
        // If the setting is missing, the exception is logged and 0 is returned, which formats as
        // "0s".
        return try {
            Settings.System.getInt(
                CommonDependencies.application.contentResolver,
                Settings.System.SCREEN_OFF_TIMEOUT
            )
        } catch (settingsNotFoundException: Settings.SettingNotFoundException) {
            logCrashlyticsAndTimber(settingsNotFoundException)
            0
        }
    }
}
