/*
 * Shortcut that opens the system date and time settings screen; it shows a fixed icon and label
 * and never reports itself as activated.
 */
package com.garbeto.settingswidget.settings

import android.content.Context
import android.graphics.drawable.Drawable
import android.provider.Settings
import androidx.appcompat.content.res.AppCompatResources
import com.garbeto.common.CommonDependencies
import com.garbeto.settingswidget.R
import com.garbeto.settingswidget.util.startSettingsActivityWithFlags

object SettingDate : SettingShortcut() {

    override fun triggerSetting(context: Context) {
        startSettingsActivityWithFlags(context, Settings.ACTION_DATE_SETTINGS)
    }

    override fun buildImageDrawable(): Drawable =
        requireNotNull(AppCompatResources.getDrawable(CommonDependencies.application, R.drawable.ic_access_time_24px))

    override fun buildDisplayName(): String =
        CommonDependencies.application.getString(R.string.setting_date)

    /**
     * There is no on/off state to reflect, so this is always false.
     */
    override fun isActivated(): Boolean =
        false
}
