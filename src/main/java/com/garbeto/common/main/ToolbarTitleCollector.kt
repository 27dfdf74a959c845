package com.garbeto.common.main

import kotlinx.coroutines.flow.FlowCollector

internal class ToolbarTitleCollector(private val activity: CommonMainActivity) :
    FlowCollector<UiState> {
    /**
     * The state is passed unchanged to both the title lookup and the background update.
     */
    override suspend fun emit(state: UiState) {
        activity.setTitle(
            activity.getToolbarTitleRes(state)
        )
        activity.updateBackground(state)
    }
}
