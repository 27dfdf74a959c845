/*
 * Shows the widget config items update screen for one widget id, optionally pushing it onto the
 * back stack.
 */
package com.garbeto.common.main

internal class WidgetConfigItemsUiStateShow(
    private val activity: CommonMainActivity,
    private val widgetId: Int,
    private val addToBackstack: Boolean,
) {
    fun run() {
        activity.showUiState(CommonUiState.WidgetConfigItemsUpdate(widgetId), addToBackstack)
    }
}
