package com.garbeto.settingswidget.widget.widgetconfig.size

import com.garbeto.common.CommonDependencies
import com.garbeto.common.widget.widgetconfig.size.CommonWidgetConfigSizeUpdateViewModel
import com.garbeto.settingswidget.settings.supportedSettings
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigCache
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigOperation
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigSaver
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigSaverDelegate

/**
 * Defaults allow no-argument construction; the shared update cache is cast with as, so a cache of
 * another type throws at construction.
 */
class WidgetConfigSizeUpdateViewModel(
    saver: WidgetConfigSaver = WidgetConfigSaverDelegate(),
    widgetConfigCache: WidgetConfigCache = CommonDependencies.updateConfigCache as WidgetConfigCache
) : CommonWidgetConfigSizeUpdateViewModel(widgetConfigCache), WidgetConfigSaver by saver {

    override suspend fun updateWidgetConfig() {
        // Saves the current state-flow value under the Update operation.
        saveWidgetConfig(widgetConfigStateFlow.value, WidgetConfigOperation.Update)
    }

    /**
     * A getter, so it reads supportedSettings afresh each time.
     */
    override val itemCount get() = supportedSettings.size
}
