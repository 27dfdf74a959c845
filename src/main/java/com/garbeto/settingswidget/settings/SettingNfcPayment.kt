/*
 * Backs the NFC payment tile. It is offered only where NFC is supported, never reports itself
 * active, and on tap opens the NFC payment settings screen.
 */
package com.garbeto.settingswidget.settings

import android.content.Context
import android.graphics.drawable.Drawable
import android.provider.Settings
import androidx.appcompat.content.res.AppCompatResources
import com.garbeto.common.CommonDependencies
import com.garbeto.settingswidget.R
import com.garbeto.settingswidget.util.startSettingsActivityWithFlags

object SettingNfcPayment : SettingShortcut() {
    override val isSupported: Boolean get() {
        return SettingNfc.isSupported
    }
    override fun isActivated(): Boolean {
        // There is no on or off state to read, so the tile always looks inactive.
        return false
    }
    override fun buildImageDrawable(): Drawable =
        AppCompatResources.getDrawable(CommonDependencies.application,
            R.drawable.ic_payments_24)!!
    override fun buildDisplayName(): String =
        CommonDependencies.application.getString(R.string.setting_nfc_payment)

    override fun triggerSetting(context: Context) {
        // Unlike the other tiles in this package, no fast update loop is started before this
        // launch.
        startSettingsActivityWithFlags(context, Settings.ACTION_NFC_PAYMENT_SETTINGS)
    }
}
