/*
 * Shows the order-update screen for one widget, starting from getInitialOrderUpdateState's result.
 */
package com.garbeto.common.main

internal fun CommonMainActivity.showWidgetConfigOrderUpdateState(widgetId: Int, addToBackstack: Boolean) {
    showUiState(getInitialOrderUpdateState(widgetId), addToBackstack)
}
