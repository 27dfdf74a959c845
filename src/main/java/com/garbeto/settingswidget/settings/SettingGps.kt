/*
 * Shortcut for location. Tapping it opens the system location settings screen instead of changing
 * anything directly. isActivated reports whether the GPS provider is currently enabled.
 */
package com.garbeto.settingswidget.settings

import android.content.Context
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.provider.Settings
import androidx.appcompat.content.res.AppCompatResources
import com.garbeto.common.CommonDependencies
import com.garbeto.settingswidget.R
import com.garbeto.settingswidget.util.startSettingsActivityWithFlags

object SettingGps : SettingShortcut() {

    override fun triggerSetting(context: Context) {
        // The fast update loop is started before the settings screen opens.
        CommonDependencies.updateManager.startFastUpdateLoop()
        startSettingsActivityWithFlags(context, Settings.ACTION_LOCATION_SOURCE_SETTINGS)
    }

    override fun buildImageDrawable(): Drawable =
        requireNotNull(AppCompatResources.getDrawable(CommonDependencies.application, R.drawable.ic_gps_fixed_24px))

    override fun buildDisplayName(): String =
        CommonDependencies.application.getString(R.string.setting_gps)

    override fun isActivated(): Boolean {
            val locationManager: LocationManager = CommonDependencies.application.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Only the GPS provider is checked, so location served by other providers does not
            // count as activated.
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        }
}
