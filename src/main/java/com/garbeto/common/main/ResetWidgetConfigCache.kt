/*
 * Clears the activity's cached widget config for a single widget id.
 */
package com.garbeto.common.main

internal suspend fun CommonMainActivity.resetWidgetConfigCache(widgetId: Int) {
    widgetConfigCache.reset(widgetId)
}
