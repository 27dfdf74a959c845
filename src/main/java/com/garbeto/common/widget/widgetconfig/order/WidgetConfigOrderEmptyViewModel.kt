/*
 * Emits true whenever the widget DAO delegate's list of all widgets is non-empty. The flow is
 * built lazily on first access.
 */
package com.garbeto.common.widget.widgetconfig.order

import androidx.lifecycle.ViewModel
import com.garbeto.common.CommonDependencies
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class WidgetConfigOrderEmptyViewModel : ViewModel() {
    val hasIrrelevantWidgets: Flow<Boolean> by lazy {
        CommonDependencies.widgetDaoDelegate.getAll()
            .map { !it.isEmpty() }
    }
}
