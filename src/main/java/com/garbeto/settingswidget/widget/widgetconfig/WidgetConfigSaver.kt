/*
 * Declares two suspending saves: saveWidgetConfig stores one widget's state under a given
 * operation, and updateWidgets applies one operation to a list of stored widgets.
 */
package com.garbeto.settingswidget.widget.widgetconfig

import com.garbeto.common.widget.widgetconfig.WidgetConfigState
import com.garbeto.settingswidget.database.WidgetEntity

interface WidgetConfigSaver {

    suspend fun saveWidgetConfig(
        widgetConfigState: WidgetConfigState,
        widgetConfigOperation: WidgetConfigOperation
    )

    suspend fun updateWidgets(widgetEntities: List<WidgetEntity>, widgetConfigOperation: WidgetConfigOperation)
}
