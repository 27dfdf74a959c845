/*
 * Backs the battery-saver tile. It reads power-save mode from PowerManager, and on tap starts the
 * fast update loop and then opens the battery saver settings screen.
 */
package com.garbeto.settingswidget.settings

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.PowerManager
import android.provider.Settings
import androidx.appcompat.content.res.AppCompatResources
import com.garbeto.common.CommonDependencies
import com.garbeto.settingswidget.R
import com.garbeto.settingswidget.util.startSettingsActivityWithFlags

object SettingPowerSave : SettingShortcut() {
    override fun isActivated(): Boolean {
        val powerManager = CommonDependencies.application.getSystemService(Context.POWER_SERVICE) as PowerManager
        // Reads the system flag on every call, so a later call reflects a change made on the
        // screen opened below.
        return powerManager.isPowerSaveMode
    }
    override fun buildImageDrawable(): Drawable =
        AppCompatResources.getDrawable(CommonDependencies.application,
            R.drawable.ic_battery_saver_24px)!!
    override fun buildDisplayName(): String =
        CommonDependencies.application.getString(R.string.setting_power_save)

    override fun triggerSetting(context: Context) {
        CommonDependencies.updateManager.startFastUpdateLoop()
        startSettingsActivityWithFlags(context, Settings.ACTION_BATTERY_SAVER_SETTINGS)
    }
}
