/*
 * Backs the NFC tile. Its on state comes from the default NFC adapter, support means such an
 * adapter exists, and a tap opens the NFC panel on Q and later or the NFC settings screen before
 * that.
 */
package com.garbeto.settingswidget.settings

import android.content.Context
import android.graphics.drawable.Drawable
import android.nfc.NfcAdapter
import android.os.Build
import android.provider.Settings
import androidx.appcompat.content.res.AppCompatResources
import com.garbeto.common.CommonDependencies
import com.garbeto.common.util.logCrashlyticsAndTimber
import com.garbeto.settingswidget.R
import com.garbeto.settingswidget.util.startSettingsActivityWithFlags

object SettingNfc : SettingShortcut() {
    override fun isActivated(): Boolean {
        val nfcAdapter = NfcAdapter.getDefaultAdapter(CommonDependencies.application)
        // With no adapter, the !! throws NullPointerException, which is logged and read as off, so
        // an unsupported device gives false.
        return try {
            nfcAdapter!!.isEnabled
        }
        catch (e: NullPointerException) {
            logCrashlyticsAndTimber(e)
            false
        }
    }
    override val isSupported: Boolean get() {
        // Looks the adapter up again on each call rather than caching it.
        return NfcAdapter.getDefaultAdapter(CommonDependencies.application) != null
    }
    override fun buildImageDrawable(): Drawable =
        AppCompatResources.getDrawable(
            CommonDependencies.application,
            R.drawable.ic_nfc_24px
        )!!
    override fun buildDisplayName(): String =
        CommonDependencies.application.resources.getString(R.string.setting_nfc)

    override fun triggerSetting(context: Context) {
        CommonDependencies.updateManager.startFastUpdateLoop()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startSettingsActivityWithFlags(context, Settings.Panel.ACTION_NFC)
        }
        else {
            startSettingsActivityWithFlags(context, Settings.ACTION_NFC_SETTINGS)
        }
    }
}
