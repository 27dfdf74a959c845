/*
 * Handles the Wi-Fi shortcut. From Android 10 it opens the Wi-Fi panel. On older releases it flips
 * Wi-Fi directly through WifiManager, inverting the state reported by isActivated. It opens the
 * full Wi-Fi settings screen only when setWifiEnabled returns false. The active state is read from
 * WifiManager.isWifiEnabled.
 */
package com.garbeto.settingswidget.settings

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings

import androidx.appcompat.content.res.AppCompatResources

import com.garbeto.common.CommonDependencies
import com.garbeto.settingswidget.R
import com.garbeto.settingswidget.util.startSettingsActivityWithFlags

object SettingWifi : SettingShortcut() {
    override fun triggerSetting(context: Context) {
        // The fast update loop starts before either path runs, so it is already running while the
        // state changes.
        CommonDependencies.updateManager.startFastUpdateLoop()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startSettingsActivityWithFlags(context, Settings.Panel.ACTION_WIFI)
        } else {
            // Direct toggling is only attempted below API 29; from API 29 the panel above is
            // opened instead.
            val wifiManager = getWifiManager(context)
            // couldNotChangeState is true when setWifiEnabled returned false.
            val couldNotChangeState = if (isActivated()) {
                !wifiManager.setWifiEnabled(false)
            } else {
                !wifiManager.setWifiEnabled(true)
            }
            // Open the Wi-Fi settings screen when toggling the state directly failed
            if (couldNotChangeState) {
                startSettingsActivityWithFlags(context, Settings.ACTION_WIFI_SETTINGS)
            }
        }
    }

    override fun isActivated(): Boolean = getWifiManager(CommonDependencies.application).isWifiEnabled

    private fun getWifiManager(context: Context): WifiManager {
        // The service is taken from the application context rather than the caller's context.
        return context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    override fun buildImageDrawable(): Drawable =
        requireNotNull(AppCompatResources.getDrawable(CommonDependencies.application, R.drawable.ic_wifi_24px))

    override fun buildDisplayName(): String = CommonDependencies.application.getString(R.string.setting_wifi)
}
