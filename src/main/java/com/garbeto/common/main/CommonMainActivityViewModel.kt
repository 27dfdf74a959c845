/*
 * Decides whether the screen now shown must be restarted because the stored widget list changed.
 * It also keeps one pending screen-change request across recreation. The pending
 * ShowUiStateInvocation is written to the SavedStateHandle on every set, so it survives until the
 * activity consumes it. shouldRestartCurrentUiFlow judges CommonUiState values itself and passes
 * any other UiState to shouldRestartCustomUiState, which subclasses must override for their own
 * states.
 */
package com.garbeto.common.main

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.garbeto.common.CommonDependencies
import com.garbeto.common.database.CommonWidgetEntity
import com.garbeto.common.widget.widgetconfig.colorswitch.withoutDefaultItem
import com.garbeto.common.widget.widgetconfig.getRelevantWidgetsForConfigOrder
import kotlinx.coroutines.flow.Flow
import timber.log.Timber

abstract class CommonMainActivityViewModel(private val stateHandle: SavedStateHandle) : ViewModel() {
    companion object {
        private const val SHOW_UI_STATE_KEY = "show_ui_state"
    }

    /**
     * Lazy, so the DAO query runs on first access rather than at construction, and later reads
     * return the same Flow.
     */
    val allWidgets: Flow<List<CommonWidgetEntity>> by lazy { CommonDependencies.widgetDaoDelegate.getAll() }

    /**
     * Starts from the saved value, or null when none was stored; the setter writes the handle
     * first so both copies stay equal.
     */
    var pendingShowUIState: ShowUiStateInvocation? = stateHandle.get(SHOW_UI_STATE_KEY)
        set(value) {
            stateHandle[SHOW_UI_STATE_KEY] = value
            field = value
        }

    fun shouldRestartCurrentUiFlow(currentUiState: UiState, currentWidgetEntities: List<CommonWidgetEntity>): Boolean {
        val shouldRestart = if (currentUiState is CommonUiState) {
            // True if any id is absent from the current entities; e.g. ids [3, 5] with only widget
            // 3 stored gives true.
            fun hasMissingWidgets(widgetIds: List<Int>): Boolean {
                val relevantWidgetIds = currentWidgetEntities.map { it.appWidgetId }
                return widgetIds.any { !relevantWidgetIds.contains(it) }
            }

            when (currentUiState) {
                // These screens do not depend on which widgets exist, so they never force a
                // restart.
                CommonUiState.Home,
                CommonUiState.ProVersion,
                CommonUiState.Info,
                CommonUiState.WidgetConfigItemsDefine,
                CommonUiState.WidgetConfigOrderDefine,
                CommonUiState.Initial,
                CommonUiState.Undefined ->
                    false
                is CommonUiState.WidgetLayout -> hasMissingWidgets(currentUiState.widgetIds)
                // Empty-state screens restart as soon as widgets appear, so they can show real
                // content.
                CommonUiState.WidgetLayoutEmpty -> currentWidgetEntities.isNotEmpty()
                CommonUiState.WidgetConfigOrderEmpty -> getRelevantWidgetsForConfigOrder(currentWidgetEntities).isNotEmpty()
                // Restarts once fewer than two relevant widgets remain; e.g. one relevant widget
                // gives 1 < 2, so true.
                CommonUiState.WidgetConfigOrderList -> getRelevantWidgetsForConfigOrder(currentWidgetEntities).size < 2
                is CommonUiState.WidgetConfigOrderUpdate -> getRelevantWidgetsForConfigOrder(currentWidgetEntities).none { currentUiState.widgetId == it.appWidgetId }
                CommonUiState.WidgetConfigItemsEmpty -> currentWidgetEntities.isNotEmpty()
                is CommonUiState.WidgetConfigItemsUpdate -> currentWidgetEntities.none { currentUiState.widgetId == it.appWidgetId }
                CommonUiState.WidgetConfigItemsList -> currentWidgetEntities.size < 2
                is CommonUiState.ColorSwitch -> hasMissingWidgets(currentUiState.widgetIds.withoutDefaultItem())
                // Unlike the other list screens, which need two widgets, this one restarts only
                // when none remain.
                CommonUiState.ColorSwitchList -> currentWidgetEntities.isEmpty()
                CommonUiState.WidgetLayoutList -> currentWidgetEntities.size < 2
            }
        } else {
            // Non-common states go to the overridable hook; the base version throws.
            shouldRestartCustomUiState(currentUiState, currentWidgetEntities)
        }
        Timber.d("shouldRestartCurrentUiFlow for uiState = $currentUiState returns $shouldRestart")
        return shouldRestart
    }

    /**
     * Base version throws IllegalStateException via error(), so any subclass with its own UiState
     * types must override it.
     */
    @Suppress("UNUSED_PARAMETER")
    protected open fun shouldRestartCustomUiState(currentUiState: UiState, currentWidgetEntities: List<CommonWidgetEntity>): Boolean =
        error("Not supported: $currentUiState")
}
