/*
 * Gives the order-configuration list every stored widget from the shared DAO, filtered by
 * getRelevantWidgetsForConfigOrder on each emission.
 */
package com.garbeto.common.widget.widgetconfig.order

import androidx.lifecycle.ViewModel

import com.garbeto.common.CommonDependencies
import com.garbeto.common.database.CommonWidgetEntity
import com.garbeto.common.widget.widgetconfig.getRelevantWidgetsForConfigOrder

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class WidgetConfigOrderListViewModel : ViewModel() {

    /**
     * Built once on first access, so every read returns the same flow object.
     */
    val relevantWidgets: Flow<List<CommonWidgetEntity>> by lazy {
        CommonDependencies.widgetDaoDelegate.getAll().map { getRelevantWidgetsForConfigOrder(it) }
    }
}
