/*
 * Toggles Do Not Disturb between priority-only and allow-all interruptions. triggerSetting first
 * checks notification policy access. If access is missing, it shows an explanation dialog: a
 * fragment inside MainActivity, or a transparent activity from any other context. Otherwise it
 * flips the interruption filter based on isActivated, which reads the current filter back from
 * NotificationManager.
 */
package com.garbeto.settingswidget.settings

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import com.garbeto.common.CommonDependencies
import com.garbeto.common.util.startTransparentDialogActivity
import com.garbeto.settingswidget.R
import com.garbeto.settingswidget.dialogs.DoNotDisturbDialogFragment
import com.garbeto.settingswidget.dialogs.TransparentDoNotDisturbDialogActivity
import com.garbeto.settingswidget.main.MainActivity

object SettingDoNotDisturb : SettingShortcut() {

    override fun triggerSetting(context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Without policy access the filter cannot be changed, so only the dialog is shown and the
        // filter is left alone.
        if (!notificationManager.isNotificationPolicyAccessGranted) {
            when (context) {
                is MainActivity -> {
                    DoNotDisturbDialogFragment.newInstance().show(context.supportFragmentManager, DoNotDisturbDialogFragment.FRAGMENT_TAG)
                }
                else -> {
                    val intent = Intent(context, TransparentDoNotDisturbDialogActivity::class.java)
                    startTransparentDialogActivity(context, intent)
                }
            }
        } else {
            // Priority goes to all; any other current filter, including none or alarms-only, goes
            // to priority.
            val newFilter = if (isActivated()) NotificationManager.INTERRUPTION_FILTER_ALL else NotificationManager.INTERRUPTION_FILTER_PRIORITY
            CommonDependencies.updateManager.startFastUpdateLoop()
            notificationManager.setInterruptionFilter(newFilter)
        }
    }

    override fun buildImageDrawable(): Drawable =
        requireNotNull(AppCompatResources.getDrawable(CommonDependencies.application, R.drawable.ic_notifications_off_24px))

    override fun buildDisplayName(): String =
        CommonDependencies.application.getString(R.string.setting_do_not_disturb)

    override fun isActivated(): Boolean {
            val notificationManager = CommonDependencies.application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val filter = notificationManager.currentInterruptionFilter
            // Only the priority filter counts as activated; total silence or alarms-only report
            // false.
            return filter == NotificationManager.INTERRUPTION_FILTER_PRIORITY
        }
}
