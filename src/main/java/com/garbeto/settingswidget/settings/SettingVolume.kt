/*
 * Opens the system volume panel, available only from Android 10 (API 29), which provides
 * Settings.Panel.ACTION_VOLUME. Its active state follows the ringer mode read through
 * SettingRingerMode: silent and vibrate count as inactive, normal as active.
 */
package com.garbeto.settingswidget.settings

import android.content.Context
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.os.Build
import android.provider.Settings

import androidx.appcompat.content.res.AppCompatResources

import com.garbeto.common.CommonDependencies
import com.garbeto.common.util.ErrorReportingThrowable
import com.garbeto.common.util.logCrashlyticsAndTimber
import com.garbeto.settingswidget.R
import com.garbeto.settingswidget.util.startSettingsActivityWithFlags

object SettingVolume : SettingShortcut() {

    /**
     * A getter, so the SDK check runs on each read instead of the base class's stored default.
     */
    override val isSupported get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    override fun triggerSetting(context: Context) {
        // The fast update loop is started before the panel opens, so it is already running while
        // the user changes the volume.
        CommonDependencies.updateManager.startFastUpdateLoop()
        startSettingsActivityWithFlags(context, Settings.Panel.ACTION_VOLUME)
    }

    override fun isActivated(): Boolean =
        when (SettingRingerMode.getRingerMode(CommonDependencies.application)) {
            AudioManager.RINGER_MODE_SILENT,
            AudioManager.RINGER_MODE_VIBRATE -> false
            AudioManager.RINGER_MODE_NORMAL -> true
            else -> {
                logCrashlyticsAndTimber(ErrorReportingThrowable("Illegal ringer mode."))
                true
            }
        }

    override fun buildImageDrawable(): Drawable =
        requireNotNull(
            AppCompatResources.getDrawable(CommonDependencies.application, R.drawable.ic_baseline_equalizer_24)
        )

    override fun buildDisplayName(): String =
        CommonDependencies.application.resources.getString(R.string.setting_volume)
}
