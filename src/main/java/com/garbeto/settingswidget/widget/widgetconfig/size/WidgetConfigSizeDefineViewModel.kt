/*
 * Adds a save step and an item count to the shared size-define view model. Saving writes the
 * current state from widgetConfigStateFlow as an Insert through the delegated saver, which reads
 * from the define cache by default.
 */
package com.garbeto.settingswidget.widget.widgetconfig.size

import com.garbeto.common.CommonDependencies
import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigCache
import com.garbeto.common.widget.widgetconfig.size.CommonWidgetConfigSizeDefineViewModel
import com.garbeto.settingswidget.settings.supportedSettings
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigOperation
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigSaver
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigSaverDelegate

class WidgetConfigSizeDefineViewModel(
    saver: WidgetConfigSaver = WidgetConfigSaverDelegate(),
    widgetConfigCache: CommonWidgetConfigCache = CommonDependencies.defineConfigCache,
) :
    CommonWidgetConfigSizeDefineViewModel(widgetConfigCache),
    WidgetConfigSaver by saver {

    /**
     * Routes the no-argument save to the saver's two-argument form, reading the flow's value at
     * the moment of the call.
     */
    override suspend fun saveWidgetConfig() {
        saveWidgetConfig(
            widgetConfigState = widgetConfigStateFlow.value,
            widgetConfigOperation = WidgetConfigOperation.Insert,
        )
    }

    /**
     * This value is recomputed from supportedSettings on every read.
     */
    override val itemCount: Int get() = supportedSettings.size
}
