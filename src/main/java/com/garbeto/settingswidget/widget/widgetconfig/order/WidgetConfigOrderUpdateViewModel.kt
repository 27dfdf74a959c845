/*
 * Loads one widget from the database for the order screen and saves edits as an update.
 * initWidgetId fills _widget from a database flow, and updateWidgetConfig passes the current
 * config state to the delegated saver.
 */
package com.garbeto.settingswidget.widget.widgetconfig.order

import androidx.lifecycle.viewModelScope

import com.garbeto.common.CommonDependencies
import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigCache
import com.garbeto.common.widget.widgetconfig.order.CommonWidgetConfigOrderUpdateViewModel
import com.garbeto.settingswidget.database.DatabaseHolder
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigOperation
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigSaver
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigSaverDelegate
import com.garbeto.settingswidget.widget.widgetconfig.WidgetDisplayRepresentation

import kotlinx.coroutines.launch

/**
 * Every WidgetConfigSaver call is forwarded to saver. Both defaults can be replaced by passing
 * other instances.
 */
class WidgetConfigOrderUpdateViewModel(
    saver: WidgetConfigSaver = WidgetConfigSaverDelegate(),
    widgetConfigCache: CommonWidgetConfigCache = CommonDependencies.updateConfigCache
) : CommonWidgetConfigOrderUpdateViewModel(widgetConfigCache), WidgetConfigSaver by saver
{
    override fun initWidgetId(widgetId: Int) {
        viewModelScope.launch {
            // collect keeps running while viewModelScope lives, so each database emission re-maps
            // the widget. A missing row sets _widget to null.
            DatabaseHolder.database.widgetDao().get(widgetId).collect { widget ->
                _widget.value = widget?.let {
                    WidgetDisplayRepresentation.fromWidgetEntity(it)
                }
            }
        }
    }

    override suspend fun updateWidgetConfig() {
        // Saves only the state value read at call time.
        saveWidgetConfig(widgetConfigStateFlow.value, WidgetConfigOperation.Update)
    }
}
