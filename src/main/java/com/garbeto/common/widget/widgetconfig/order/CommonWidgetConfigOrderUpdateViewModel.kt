/*
 * Saves the order after every drop. onDrop runs the parent's handling first and then launches
 * updateWidgetConfig in viewModelScope, so that save is cancelled when the view-model is cleared.
 */
package com.garbeto.common.widget.widgetconfig.order

import androidx.lifecycle.viewModelScope

import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigCache

import kotlinx.coroutines.launch

abstract class CommonWidgetConfigOrderUpdateViewModel(
    widgetConfigCache: CommonWidgetConfigCache,
) : WidgetConfigOrderViewModel(widgetConfigCache) {

    override fun onDrop(rowIndex: Int, columnIndex: Int) {
        super.onDrop(rowIndex, columnIndex)
        viewModelScope.launch {
            updateWidgetConfig()
        }
    }

    abstract suspend fun updateWidgetConfig()
}
