/*
 * Clears the activity's cached widget configuration for one widget id, as a suspending step.
 */
package com.garbeto.common.main

internal class WidgetConfigOrderCacheReset(
    private val activity: CommonMainActivity,
    private val widgetId: Int,
) {
    suspend fun run() {
        activity.widgetConfigCache.reset(widgetId)
    }
}
