/*
 * Loads one widget's stored entity, keeps republishing it as a display representation while the
 * entity changes, and delegates all saver behaviour to the injected WidgetConfigSaver.
 */
package com.garbeto.settingswidget.widget.widgetconfig

import androidx.lifecycle.viewModelScope
import com.garbeto.common.widget.widgetconfig.WidgetDisplayViewModel
import com.garbeto.settingswidget.database.DatabaseHolder
import kotlinx.coroutines.launch

class WidgetConfigDemoViewModel(
    saver: WidgetConfigSaver = WidgetConfigSaverDelegate()
): WidgetDisplayViewModel(), WidgetConfigSaver by saver {

    override fun initWidgetId(widgetId: Int) {
        viewModelScope.launch {
            DatabaseHolder.database.widgetDao().get(widgetId).collect {
                // A missing row maps to null, which clears the displayed widget.
                _widget.value = it?.let { widgetEntity -> WidgetDisplayRepresentation.fromWidgetEntity(widgetEntity) }
            }
        }
    }

}
