/*
 * Shortcut that opens the system device information screen, with a fixed icon and label; it has no
 * state, so isActivated is always false.
 */
package com.garbeto.settingswidget.settings

import android.content.Context
import android.graphics.drawable.Drawable
import android.provider.Settings
import androidx.appcompat.content.res.AppCompatResources
import com.garbeto.common.CommonDependencies
import com.garbeto.settingswidget.R
import com.garbeto.settingswidget.util.startSettingsActivityWithFlags

object SettingDeviceInfo : SettingShortcut() {

    override fun triggerSetting(context: Context) {
        startSettingsActivityWithFlags(context, Settings.ACTION_DEVICE_INFO_SETTINGS)
    }

    override fun buildImageDrawable(): Drawable =
        requireNotNull(AppCompatResources.getDrawable(CommonDependencies.application, R.drawable.ic_perm_device_information_24px))

    override fun buildDisplayName(): String =
        CommonDependencies.application.getString(R.string.setting_device_info)

    /**
     * Nothing to toggle, so the shortcut never shows as activated.
     */
    override fun isActivated(): Boolean =
        false
}
