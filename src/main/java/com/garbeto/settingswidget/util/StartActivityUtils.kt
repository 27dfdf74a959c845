package com.garbeto.settingswidget.util

import android.content.Context
import android.content.Intent

/**
 * Opens a settings screen from any context, including the widget's, so NEW_TASK is always added.
 * A failure to start, such as ActivityNotFoundException, is not caught here but reaches the caller.
 */
fun startSettingsActivityWithFlags(context: Context, action: String) =
    startSettingsActivityWithFlags(context, Intent(action))

/**
 * Opens the settings screen given by its explicit component.
 */
fun startSettingsActivityWithFlags(context: Context, packageName: String, className: String) =
    startSettingsActivityWithFlags(context, Intent().setClassName(packageName, className))

private fun startSettingsActivityWithFlags(context: Context, intent: Intent) {
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}
