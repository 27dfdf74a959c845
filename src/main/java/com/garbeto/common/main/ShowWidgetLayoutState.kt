/*
 * Shows the layout screen for the given widget ids, optionally adding it to the back stack.
 */
package com.garbeto.common.main

internal fun CommonMainActivity.showWidgetLayoutState(widgetIds: List<Int>, addToBackstack: Boolean) {
    showUiState(CommonUiState.WidgetLayout(widgetIds), addToBackstack)
}
