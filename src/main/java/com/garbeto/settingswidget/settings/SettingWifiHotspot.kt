/*
 * Offers the Wi-Fi hotspot as a settings shortcut, with its name and icon taken from app
 * resources. When triggered, it either toggles the hotspot or opens the system tethering screen.
 * On Android O and later, triggerSetting always opens that screen. On older versions it calls
 * setWifiApEnabled through reflection with the inverse of isActivated, and falls back to the
 * screen when the call returns false or throws. isActivated reads the state through a reflective
 * getWifiApState call and reports false when one of the caught reflection failures occurs.
 */
package com.garbeto.settingswidget.settings

import android.content.Context
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Build

import androidx.appcompat.content.res.AppCompatResources

import com.garbeto.common.CommonDependencies
import com.garbeto.common.util.logCrashlyticsAndTimber
import com.garbeto.settingswidget.R
import com.garbeto.settingswidget.util.startSettingsActivityWithFlags

import java.lang.reflect.InvocationTargetException
import java.util.concurrent.CancellationException

object SettingWifiHotspot : SettingShortcut() {

    /**
     * Compared with the Int that getWifiApState returns; every other state counts as not
     * activated.
     */
    private const val AP_STATE_ENABLED = 13

    override fun buildDisplayName() = CommonDependencies.application.getString(R.string.setting_wifi_hotspot)

    /**
     * requireNotNull turns a drawable that cannot be loaded into an IllegalStateException instead
     * of a null icon.
     */
    override fun buildImageDrawable() = requireNotNull(AppCompatResources.getDrawable(CommonDependencies.application, R.drawable.ic_wifi_tethering_24px))

    override fun triggerSetting(context: Context) {
        // Started before either branch, so it runs whether the hotspot is toggled directly or the
        // settings screen is opened.
        CommonDependencies.updateManager.startFastUpdateLoop()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startSettingsActivityAlternatively(context)
        }
        else {
            val wifiManager = getWifiManager(context)

            try {
                val setWifiApEnabledMethod = wifiManager::class.java.getMethod("setWifiApEnabled", WifiConfiguration::class.java, Boolean::class.java)
                // A null configuration is passed, and the target is the opposite of the current
                // state, so each trigger flips the hotspot.
                val result = setWifiApEnabledMethod.invoke(wifiManager, null, !isActivated()) as Boolean
                if (!result) {
                    startSettingsActivityAlternatively(context)
                }
            }
            catch (e: Exception) {
                // Cancellation is rethrown rather than logged and answered with the fallback
                // screen.
                if (e is CancellationException) throw e
                logCrashlyticsAndTimber(e)
                startSettingsActivityAlternatively(context)
            }
        }
    }

    private fun startSettingsActivityAlternatively(context: Context) {
        // Names the package and activity class of the system tethering settings screen.
        startSettingsActivityWithFlags(context, "com.android.settings", "com.android.settings.TetherSettings")
    }

    override fun isActivated(): Boolean {
        val wifiManager = getWifiManager(CommonDependencies.application)
        try {
            // getDeclaredMethod searches only the methods declared on the runtime class itself,
            // and isAccessible lets a non-public one be invoked.
            val getWifiApStateMethod = wifiManager::class.java.getDeclaredMethod("getWifiApState")
            getWifiApStateMethod.isAccessible = true
            val apState = getWifiApStateMethod.invoke(wifiManager) as Int
            return apState == AP_STATE_ENABLED
        }
        catch (e: IllegalArgumentException) {
            logCrashlyticsAndTimber(e)
        }
        catch (e: IllegalAccessException) {
            logCrashlyticsAndTimber(e)
        }
        catch (e: InvocationTargetException) {
            logCrashlyticsAndTimber(e)
        }
        catch (e: NoSuchMethodException) {
            logCrashlyticsAndTimber(e)
        }
        // Reached after any of the four caught reflection failures, so a missing or failing method
        // reads as inactive.
        return false
    }

    private fun getWifiManager(context: Context) = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
}
