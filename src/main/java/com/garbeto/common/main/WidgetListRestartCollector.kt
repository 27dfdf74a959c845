/*
 * Collects lists of widget entities and restarts the activity's current UI flow whenever the model
 * decides, from the current UI state and the new list, that a restart is needed.
 */
package com.garbeto.common.main

import com.garbeto.common.database.CommonWidgetEntity
import kotlinx.coroutines.flow.FlowCollector

internal class WidgetListRestartCollector(private val activity: CommonMainActivity) :
    FlowCollector<List<CommonWidgetEntity>> {
    override suspend fun emit(widgets: List<CommonWidgetEntity>) {
        if (activity.model.shouldRestartCurrentUiFlow(
                activity.currentUiState.value,
                widgets
            )
        ) {
            activity.restartCurrentUiFlow()
        }
    }
}
