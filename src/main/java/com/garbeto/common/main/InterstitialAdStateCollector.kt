/*
 * Collects interstitial ad states and asks the activity to load a new ad when the state is Initial
 * or Consumed; Loading and Initialized states cause no action.
 */
package com.garbeto.common.main

import kotlinx.coroutines.flow.FlowCollector

internal class InterstitialAdStateCollector(private val activity: CommonMainActivity) :
    FlowCollector<InterstitialAdState> {
    override suspend fun emit(state: InterstitialAdState) {
        if (state == InterstitialAdState.Initial || state == InterstitialAdState.Consumed) {
            activity.loadInterstitialAd()
        } else if (state == InterstitialAdState.Loading) {
            // Nothing to do while loading
        } else if (state is InterstitialAdState.Initialized) {
            // Nothing to do once initialized
        }
    }
}
