/*
 * Shows the color switch screen for the given widget ids, optionally pushing it onto the back
 * stack.
 */
package com.garbeto.common.main

internal class ColorSwitchUiStateShow(
    private val activity: CommonMainActivity,
    private val widgetIds: List<Int>,
    private val addToBackstack: Boolean,
) {
    fun run() {
        activity.showUiState(CommonUiState.ColorSwitch(widgetIds), addToBackstack)
    }
}
