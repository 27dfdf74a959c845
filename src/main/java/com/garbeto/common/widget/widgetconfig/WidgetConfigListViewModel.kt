package com.garbeto.common.widget.widgetconfig

import androidx.lifecycle.ViewModel
import com.garbeto.common.CommonDependencies
import com.garbeto.common.database.CommonWidgetEntity
import kotlinx.coroutines.flow.Flow

class WidgetConfigListViewModel: ViewModel() {

    /**
     * Fetched from the shared widget DAO on first access; later reads reuse that same flow.
     */
    val relevantWidgets: Flow<List<CommonWidgetEntity>> by lazy {
        CommonDependencies.widgetDaoDelegate.getAll()
    }
}
