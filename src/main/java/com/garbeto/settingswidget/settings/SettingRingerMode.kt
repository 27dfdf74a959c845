/*
 * Backs the ringer tile, whose icon, label and on state all follow the current AudioManager ringer
 * mode. A tap cycles normal, vibrate, silent and back to normal, but only once notification policy
 * access is granted. Until then it shows a Do Not Disturb access dialog: as a fragment when called
 * from MainActivity, or as a transparent activity from any other context. Each branch reads the
 * mode afresh; an unknown value is logged and handled like normal.
 */
package com.garbeto.settingswidget.settings

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.media.AudioManager
import androidx.appcompat.content.res.AppCompatResources
import com.garbeto.common.CommonDependencies
import com.garbeto.common.util.ErrorReportingThrowable
import com.garbeto.common.util.logCrashlyticsAndTimber
import com.garbeto.common.util.startTransparentDialogActivity
import com.garbeto.settingswidget.R
import com.garbeto.settingswidget.dialogs.DoNotDisturbDialogFragment
import com.garbeto.settingswidget.dialogs.TransparentDoNotDisturbDialogActivity
import com.garbeto.settingswidget.main.MainActivity

object SettingRingerMode : SettingShortcut() {
    /**
     * Icon and label each read the mode separately, so they can disagree if the mode changes
     * between the two calls.
     */
    override fun buildImageDrawable(): Drawable {
            return when (getRingerMode(CommonDependencies.application)) {
                AudioManager.RINGER_MODE_NORMAL -> AppCompatResources.getDrawable(
                    CommonDependencies.application, R.drawable.ic_volume_up_24px)!!
                AudioManager.RINGER_MODE_VIBRATE -> AppCompatResources.getDrawable(
                    CommonDependencies.application, R.drawable.ic_vibration_24px)!!
                AudioManager.RINGER_MODE_SILENT -> AppCompatResources.getDrawable(
                    CommonDependencies.application, R.drawable.ic_volume_off_24px)!!
                else -> {
                    logCrashlyticsAndTimber(ErrorReportingThrowable("Illegal ringer mode."))
                    AppCompatResources.getDrawable(CommonDependencies.application,
                            R.drawable.ic_volume_up_24px)!!
                }
            }
        }
    override fun buildDisplayName(): String {
            return when (getRingerMode(CommonDependencies.application)) {
                AudioManager.RINGER_MODE_NORMAL ->
                    CommonDependencies.application.getString(R.string.setting_ringer_mode_normal)
                AudioManager.RINGER_MODE_VIBRATE ->
                    CommonDependencies.application.getString(R.string.setting_ringer_mode_vibrate)
                AudioManager.RINGER_MODE_SILENT ->
                    CommonDependencies.application.getString(R.string.setting_ringer_mode_silent)
                else -> {
                    logCrashlyticsAndTimber(ErrorReportingThrowable("Illegal ringer mode."))
                    CommonDependencies.application.getString(R.string.setting_ringer_mode_normal)
                }
            }
        }
    /**
     * Vibrate counts as active along with normal; only silent reads as off.
     */
    override fun isActivated(): Boolean {
        return when (getRingerMode(CommonDependencies.application)) {
            AudioManager.RINGER_MODE_NORMAL -> true
            AudioManager.RINGER_MODE_VIBRATE -> true
            AudioManager.RINGER_MODE_SILENT -> false
            else -> {
                logCrashlyticsAndTimber(ErrorReportingThrowable("Illegal ringer mode."))
                true
            }
        }
    }

    override fun triggerSetting(context: Context) {
        val notificationManager = getNotificationManager(context)
        val isAccessForNotificationPolicyGranted =
            notificationManager.isNotificationPolicyAccessGranted
        // Without access, the ringer mode is left unchanged and no fast update loop is started.
        if (!isAccessForNotificationPolicyGranted) {
            // A MainActivity can show the dialog fragment through its own fragment manager. Any
            // other context is not known to have one, so a transparent activity is started to host
            // the dialog instead.
            if (context is MainActivity) {
                val dialogFragment = DoNotDisturbDialogFragment.newInstance()
                dialogFragment.show(context.supportFragmentManager, DoNotDisturbDialogFragment.FRAGMENT_TAG)
            }
            else {
                startTransparentDialogActivity(context, Intent(
                    context,
                    TransparentDoNotDisturbDialogActivity::class.java
                ))
            }
        }
        else {
            CommonDependencies.updateManager.startFastUpdateLoop()
            // The next mode is worked out from the context passed in. For example, normal gives
            // vibrate, and a second tap gives silent.
            getAudioManager(context).ringerMode = when (getRingerMode(context)) {
                AudioManager.RINGER_MODE_NORMAL -> AudioManager.RINGER_MODE_VIBRATE
                AudioManager.RINGER_MODE_VIBRATE -> AudioManager.RINGER_MODE_SILENT
                AudioManager.RINGER_MODE_SILENT -> AudioManager.RINGER_MODE_NORMAL
                else -> {
                    logCrashlyticsAndTimber(ErrorReportingThrowable("Illegal ringer mode."))
                    // An unknown mode resets to normal, so the cycle restarts from its first step.
                    AudioManager.RINGER_MODE_NORMAL
                }
            }
        }
    }

    /**
     * Reads from the given context's AudioManager. The functions above always pass the
     * application context.
     */
    fun getRingerMode(context: Context): Int {
        return getAudioManager(context).ringerMode
    }

    private fun getAudioManager(context: Context): AudioManager {
        // Looked up from the given context on every call; nothing is cached in this object.
        return context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    private fun getNotificationManager(context: Context): NotificationManager {
        return context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }
}
