package com.garbeto.common.update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.garbeto.common.CommonDependencies

/**
 * Target of the alarm set by CommonUpdateManager. It cuts the current wait of the update loop
 * short, so the widgets are checked at once.
 */
class AlarmBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        CommonDependencies.updateManager.interruptUpdateDelay()
    }
}
