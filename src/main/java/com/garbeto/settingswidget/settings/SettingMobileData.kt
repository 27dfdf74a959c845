/*
 * Backs the mobile-data tile of the settings widget with a fixed icon and label. It reports
 * whether data is on, and a tap opens a system screen instead of toggling data itself. The screen
 * depends on the device: the internet panel on Q and later, operator settings for two
 * manufacturers, and otherwise the data usage screen, with operator settings as a fallback.
 */
package com.garbeto.settingswidget.settings

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.appcompat.content.res.AppCompatResources
import com.garbeto.common.CommonDependencies
import com.garbeto.common.util.logCrashlyticsAndTimber
import com.garbeto.settingswidget.R
import com.garbeto.settingswidget.util.startSettingsActivityWithFlags
import java.util.concurrent.CancellationException

object SettingMobileData : SettingShortcut() {
    override fun buildImageDrawable(): Drawable =
        AppCompatResources.getDrawable(
            CommonDependencies.application,
            R.drawable.ic_swap_vertical_circle_24px
        )!!
    override fun buildDisplayName(): String =
        CommonDependencies.application.getString(R.string.setting_mobile_data)
    override fun isActivated(): Boolean {
        // On O and later, the telephony flag for whether mobile data is enabled is read directly.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val telephonyManager = CommonDependencies.application.getSystemService(
                Context.TELEPHONY_SERVICE) as TelephonyManager
            telephonyManager.isDataEnabled
        }
        else {
            val connectivityManager = CommonDependencies.application.getSystemService(
                Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Before O this reports whether the active network is a connected mobile one. While
            // Wi-Fi is active it returns false even with data switched on, and a null network also
            // gives false.
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            activeNetworkInfo != null && activeNetworkInfo.isConnected && activeNetworkInfo.type ==
                        ConnectivityManager.TYPE_MOBILE
        }
    }

    override fun triggerSetting(context: Context) {
        CommonDependencies.updateManager.startFastUpdateLoop()
        // The fast update loop is started before any of the screens below is opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startSettingsActivityWithFlags(context, Settings.Panel.ACTION_INTERNET_CONNECTIVITY)
        }
        else if (Build.MANUFACTURER.lowercase() in listOf("oneplus", "xiaomi")) {
            // These manufacturers get the network operator settings directly.
            startSettingsActivityWithFlags(context, Settings.ACTION_NETWORK_OPERATOR_SETTINGS)
        }
        else {
            // Reached only below Q on other manufacturers. The manufacturer is lowercased before
            // the check above, so "OnePlus" or "Xiaomi" also match.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    startSettingsActivityWithFlags(context, Settings.ACTION_DATA_USAGE_SETTINGS)
                }
                else {
                    // Below P the data usage screen is named by explicit package and activity
                    // class, and the catch below handles a launch that throws.
                    startSettingsActivityWithFlags(context, "com.android.settings",
                        "com.android.settings.Settings\$DataUsageSummaryActivity")
                }
            }
            catch (e: Exception) {
                // Cancellation is rethrown so that this generic catch doesn't swallow it.
                if (e is CancellationException) {
                    throw e
                }
                // Any other failure is logged and operator settings are opened instead; that
                // second launch is outside the try.
                logCrashlyticsAndTimber(e)
                startSettingsActivityWithFlags(context, Settings.ACTION_NETWORK_OPERATOR_SETTINGS)
            }
        }
    }
}
