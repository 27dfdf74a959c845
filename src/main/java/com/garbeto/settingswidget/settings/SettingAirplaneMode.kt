package com.garbeto.settingswidget.settings

import android.content.Context
import android.graphics.drawable.Drawable
import android.provider.Settings

import androidx.appcompat.content.res.AppCompatResources

import com.garbeto.common.CommonDependencies
import com.garbeto.settingswidget.R
import com.garbeto.settingswidget.util.startSettingsActivityWithFlags

object SettingAirplaneMode : SettingShortcut() {

    /**
     * Apps may not switch airplane mode, so the airplane mode settings screen is opened and the
     * update loop picks up any change made there.
     */
    override fun triggerSetting(context: Context) {
        CommonDependencies.updateManager.startFastUpdateLoop()
        startSettingsActivityWithFlags(context, Settings.ACTION_AIRPLANE_MODE_SETTINGS)
    }

    override fun isActivated(): Boolean =
        Settings.Global.getInt(
            CommonDependencies.application.contentResolver,
            Settings.Global.AIRPLANE_MODE_ON,
            SETTING_DISABLED
        ) == SETTING_ENABLED

    override fun buildImageDrawable(): Drawable =
        requireNotNull(AppCompatResources.getDrawable(CommonDependencies.application, R.drawable.ic_airplanemode_24px))

    override fun buildDisplayName(): String = CommonDependencies.application.getString(R.string.setting_airplane_mode)
}
