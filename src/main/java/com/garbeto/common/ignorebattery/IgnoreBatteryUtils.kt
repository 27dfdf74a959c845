package com.garbeto.common.ignorebattery

import android.content.Context
import android.os.PowerManager
import com.garbeto.common.CommonDependencies

/**
 * True when the app is on the list of battery optimization exceptions.
 */
fun isOptimizationIgnored(): Boolean {
    val application = CommonDependencies.application
    val powerManager = application.getSystemService(Context.POWER_SERVICE) as PowerManager
    return powerManager.isIgnoringBatteryOptimizations(application.packageName)
}
