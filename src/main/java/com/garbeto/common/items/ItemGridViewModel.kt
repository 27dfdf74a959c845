/*
 * Base view model for an item grid that exposes the grid manager's list and an inactive color that
 * follows a shared preference. It registers itself as a preference listener when constructed and
 * unregisters in onCleared. The color is re-read only when the in-app inactive black/white key
 * changes.
 */
package com.garbeto.common.items

import android.content.SharedPreferences
import com.garbeto.common.CommonDependencies
import com.garbeto.common.sharedprefs.CommonSharedPreferencesHandler
import com.garbeto.common.util.EventViewModel
import com.garbeto.common.util.ItemGridViewModelDelegate
import com.garbeto.common.widget.widgetconfig.colorswitch.getInactiveBlackWhiteColorInApp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

abstract class ItemGridViewModel<I : Item, E> : EventViewModel<E>(), SharedPreferences.OnSharedPreferenceChangeListener, ItemGridViewModelDelegate {

    abstract val gridManager: ItemGridPositionManager<I>

    /**
     * Lazy because gridManager is abstract and may not be initialized while this base constructor
     * runs.
     */
    val items: StateFlow<List<I>> by lazy { gridManager.items }

    open val showActiveColors: Boolean = true

    val _inactiveColorFlow by lazy { MutableStateFlow(getInactiveBlackWhiteColorInApp()) }
    val inactiveColorFlow by lazy { _inactiveColorFlow.asStateFlow() }

    init {
        CommonDependencies.prefsHandler.registerChangeListener(this)
    }

    override fun onCleared() {
        super.onCleared()
        CommonDependencies.prefsHandler.unregisterChangeListener(this)
    }

    override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences?,
        key: String?
    ) {
        // A null key triggers no refresh, and only one key is handled.
        key?.run {
            when (key) {
                CommonSharedPreferencesHandler.PREFS_KEY_COLOR_INACTIVE_BLACK_WHITE_IN_APP -> {
                    _inactiveColorFlow.value = getInactiveBlackWhiteColorInApp()
                }
            }
        }
    }
}
