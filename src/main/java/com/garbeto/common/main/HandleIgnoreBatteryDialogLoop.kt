package com.garbeto.common.main

import com.garbeto.common.ignorebattery.IgnoreBatteryDialogFragment
import com.garbeto.common.ignorebattery.isOptimizationIgnored
import kotlinx.coroutines.delay

internal class HandleIgnoreBatteryDialogLoop(
    private val existingIgnoreBatteryDialog: IgnoreBatteryDialogFragment,
) {
    suspend fun run() {
        // Checks ten times at 400 ms apart, about four seconds in all, and keeps looping after a
        // dismiss.
        repeat(10) {
            // Dismiss the dialog when app is added to battery optimization exceptions
            if (isOptimizationIgnored()) {
                existingIgnoreBatteryDialog.dismiss()
            }
            delay(400)
        }
    }
}
