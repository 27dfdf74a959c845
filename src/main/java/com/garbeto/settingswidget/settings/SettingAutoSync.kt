/*
 * A tile for the device's master sync switch. triggerSetting writes the negation of the flag it
 * reads, and isActivated reads the same flag.
 */
package com.garbeto.settingswidget.settings

import android.content.ContentResolver
import android.content.Context
import android.graphics.drawable.Drawable

import androidx.appcompat.content.res.AppCompatResources

import com.garbeto.common.CommonDependencies
import com.garbeto.settingswidget.R

object SettingAutoSync : SettingShortcut() {

    /**
     * The master sync switch applies to all accounts of the device.
     */
    override fun triggerSetting(context: Context) {
        CommonDependencies.updateManager.startFastUpdateLoop()
        // The read and the write are two separate calls, so a change made between them elsewhere
        // is replaced by the negation of the older value.
        ContentResolver.setMasterSyncAutomatically(!ContentResolver.getMasterSyncAutomatically())
    }

    override fun isActivated(): Boolean = ContentResolver.getMasterSyncAutomatically()

    override fun buildImageDrawable(): Drawable =
        requireNotNull(AppCompatResources.getDrawable(CommonDependencies.application, R.drawable.ic_sync_24px))

    override fun buildDisplayName(): String = CommonDependencies.application.getString(R.string.setting_auto_sync)
}
