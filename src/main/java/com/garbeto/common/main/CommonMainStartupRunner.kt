/*
 * Runs the main activity's startup sequence: it first shows a pending UI state or an interstitial,
 * then connects billing and runs three dialog handlers.
 */
package com.garbeto.common.main

import com.garbeto.common.proversion.InAppBillingManager

internal class CommonMainStartupRunner(
    private val activity: CommonMainActivity,
) {
    suspend fun run() {
        val showUIState =
            activity.model.pendingShowUIState
        if (showUIState != null) {
            activity.showUiState(
                showUIState.uiState,
                showUIState.addToBackstack,
            )
        } else {
            // The interstitial is triggered only when the model holds no pending UI state.
            activity.triggerShowInterstitial()
        }

        InAppBillingManager.connectBillingService(activity)
        activity.handleSendErrorReportsDialog()
        activity.handleIgnoreBatteryDialog()
        activity.customHandleDialog()
    }
}
