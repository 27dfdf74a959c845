/*
 * Makes each row or column change persist at once: every setter applies the base update and then
 * calls the subclass's updateWidgetConfig inside viewModelScope.
 */
package com.garbeto.common.widget.widgetconfig.size

import androidx.lifecycle.viewModelScope
import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigCache
import kotlinx.coroutines.launch

abstract class CommonWidgetConfigSizeUpdateViewModel(private val widgetConfigCache: CommonWidgetConfigCache): WidgetConfigSizeViewModel(widgetConfigCache) {

    override fun setRowCount(rowCount: Int) {
        // The base setter runs first so that updateWidgetConfig sees the new count. The launch is
        // needed because updateWidgetConfig suspends.
        viewModelScope.launch {
            super.setRowCount(rowCount)
            updateWidgetConfig()
        }
    }

    override fun setColumnCount(columnCount: Int) {
        viewModelScope.launch {
            super.setColumnCount(columnCount)
            updateWidgetConfig()
        }
    }

    protected abstract suspend fun updateWidgetConfig()

}
