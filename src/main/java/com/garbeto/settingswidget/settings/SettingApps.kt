package com.garbeto.settingswidget.settings

import android.content.Context
import android.graphics.drawable.Drawable
import android.provider.Settings

import androidx.appcompat.content.res.AppCompatResources

import com.garbeto.common.CommonDependencies
import com.garbeto.settingswidget.R
import com.garbeto.settingswidget.util.startSettingsActivityWithFlags

object SettingApps : SettingShortcut() {
    /**
     * This only opens the app settings screen and shows nothing that changes, so no fast update
     * loop is started.
     */
    override fun triggerSetting(context: Context) {
        startSettingsActivityWithFlags(context, Settings.ACTION_APPLICATION_SETTINGS)
    }

    /**
     * It has no on/off state, so it is never shown as active.
     */
    override fun isActivated() = false

    override fun buildImageDrawable(): Drawable =
        requireNotNull(AppCompatResources.getDrawable(CommonDependencies.application, R.drawable.ic_apps_24px))

    override fun buildDisplayName(): String = CommonDependencies.application.getString(R.string.setting_apps)
}
