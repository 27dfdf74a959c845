/*
 * Runs an endless background loop that calls the shared item update and a subclass hook on each
 * pass. It calls updateAllWidgets when either reports ChangesUpdated, and also on the first pass.
 * Between passes it waits currentDelayMultiplier half-second steps. startFastUpdateLoop drops that
 * count to one and it climbs back by one per pass, while interruptUpdateDelay ends the current
 * wait early. Each pass also reschedules an AlarmManager broadcast to AlarmBroadcastReceiver.
 */
package com.garbeto.common.update

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.garbeto.common.CommonDependencies
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

abstract class CommonUpdateManager {

    /**************/
    /* ABSTRACTS  */
    /**************/

    abstract fun updateAllWidgets()


    /**************/
    /* CONSTANTS  */
    /**************/

    private companion object {
        // One wait step; the pause between passes is this times currentDelayMultiplier, from 500
        // ms up to 10 s.
        private const val UPDATE_INTERVAL_MILLIS = 500L
        private const val ALARM_INTERVAL_MILLIS = 15000L
        private const val INTERVAL_INITIAL_MULTIPLIER = 1
        private const val INTERVAL_MAX_MULTIPLIER = 20

        private const val BROADCAST_REQUEST_CODE = 101
    }


    /**************/
    /* VARIABLES  */
    /**************/

    private var initialUpdateDone = false
    @Volatile
    private var currentDelayMultiplier = INTERVAL_MAX_MULTIPLIER
    /**
     * Set by interruptUpdateDelay and cleared by the loop after each wait.
     */
    @Volatile
    private var interruptDelay = false


    /******************/
    /* PUBLIC METHODS */
    /******************/
    
    fun startUpdateLoop() {
        // Launches on Dispatchers.IO in a new MainScope and keeps no Job, so the loop runs until
        // the process ends. Each call starts another loop that shares these same fields.
        MainScope().launch(Dispatchers.IO) {
            while (true) {
                Timber.d("updateLoopJob checking for update")
                scheduleNextAlarm()
                val updateResult = CommonDependencies.itemHolder.update()
                val customUpdateResult = customUpdate()

                // Both updates run on every pass before this check; the !initialUpdateDone clause
                // forces one refresh on the first pass even when both report NoUpdateNeeded.
                if (updateResult == UpdateResult.ChangesUpdated || customUpdateResult == UpdateResult.ChangesUpdated || !initialUpdateDone) {
                    updateAllWidgets()
                    initialUpdateDone = true
                }

                // Wait in short steps so a changed multiplier or an interrupt takes effect quickly
                var i = 1
                // Checked before every step, so an interrupt ends the wait within 500 ms, and one
                // raised during the updates skips the wait entirely.
                while (i <= currentDelayMultiplier && !interruptDelay) {
                    delay(UPDATE_INTERVAL_MILLIS)
                    i++
                }
                // Cleared after the wait, so one interrupt shortens only one pause.
                interruptDelay = false

                // Example: after startFastUpdateLoop the pauses run 0.5 s, 1 s, 1.5 s and so on,
                // reaching 10 s on the twentieth pass and staying there.
                if (currentDelayMultiplier < INTERVAL_MAX_MULTIPLIER) {
                    currentDelayMultiplier++
                }
            }
        }
    }

    fun startFastUpdateLoop() {
        Timber.d("startFastUpdateLoop")
        currentDelayMultiplier = INTERVAL_INITIAL_MULTIPLIER
    }

    fun interruptUpdateDelay() {
        interruptDelay = true
    }


    /*******************/
    /* PRIVATE METHODS */
    /*******************/

    private fun scheduleNextAlarm() {
        Timber.d("scheduleNextAlarm")
        // Rescheduled on every pass, so while passes come less than 15 s apart the first firing
        // keeps moving later.
        val alarmManager = CommonDependencies.application.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val receiverIntent = Intent(
            CommonDependencies.application,
            AlarmBroadcastReceiver::class.java
        )

        // The request code and intent are the same on every pass, so with FLAG_UPDATE_CURRENT each
        // call returns the same PendingIntent. FLAG_IMMUTABLE stops the receiver from altering it.
        val pendingIntent = PendingIntent.getBroadcast(
            CommonDependencies.application,
            BROADCAST_REQUEST_CODE,
            receiverIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        alarmManager.set(
            AlarmManager.RTC,
            System.currentTimeMillis() + ALARM_INTERVAL_MILLIS,
            pendingIntent
        )

        // Repeats every 60 s after the first firing; RTC alarms do not wake a sleeping device and
        // are delivered once it wakes.
        alarmManager.setRepeating(
            AlarmManager.RTC,
            System.currentTimeMillis() + ALARM_INTERVAL_MILLIS,
            60000,
            pendingIntent
        )
    }
    
    
    /***************************/
    /* MODULE SPECIFIC METHODS */
    /***************************/

    open suspend fun customUpdate(): UpdateResult = UpdateResult.NoUpdateNeeded
}
