/*
 * Backs the dark-theme tile, offered only on Q and later. Its state is read from the application's
 * current configuration, and a tap opens the display settings screen.
 */
package com.garbeto.settingswidget.settings

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Build
import android.provider.Settings
import androidx.appcompat.content.res.AppCompatResources
import com.garbeto.common.CommonDependencies
import com.garbeto.settingswidget.R
import com.garbeto.settingswidget.util.startSettingsActivityWithFlags

object SettingNightMode : SettingShortcut() {
    override fun isActivated(): Boolean {
        // Masking with UI_MODE_NIGHT_MASK drops the UI type bits so only the night state is
        // compared; undefined or "no" both give false.
        return CommonDependencies.application.resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }
    override val isSupported: Boolean get() { return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q }
    override fun buildImageDrawable(): Drawable =
        AppCompatResources.getDrawable(CommonDependencies.application,
            R.drawable.ic_dark_mode_24px)!!
    override fun buildDisplayName(): String =
        CommonDependencies.application.getString(R.string.setting_night_mode)

    override fun triggerSetting(context: Context) {
        CommonDependencies.updateManager.startFastUpdateLoop()
        // Opens the general display screen; the theme is not switched from here.
        startSettingsActivityWithFlags(context, Settings.ACTION_DISPLAY_SETTINGS)
    }
}
