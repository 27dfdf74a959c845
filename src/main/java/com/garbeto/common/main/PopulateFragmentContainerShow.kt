/*
 * Shows a given UI state in the activity without adding it to the back stack.
 */
package com.garbeto.common.main

internal class PopulateFragmentContainerShow(
    private val activity: CommonMainActivity,
    private val uiState: UiState,
) {
    fun run() {
        activity.showUiState(uiState, false)
    }
}
