/*
 * Drives the widget size-config step for updates. The shared base class keeps the config state,
 * backed by the update config cache. Saving goes through the delegated saver, tagged as an Update
 * operation.
 */
package com.garbeto.settingswidget.widget.widgetconfig.size

import com.garbeto.common.CommonDependencies
import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigCache
import com.garbeto.common.widget.widgetconfig.size.CommonWidgetConfigSizeUpdateViewModel
import com.garbeto.settingswidget.settings.supportedSettings
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigOperation
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigSaver
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigSaverDelegate

/**
 * Defaults allow no-argument construction.
 */
class WidgetConfigSizeUpdateViewModel(
    saver: WidgetConfigSaver = WidgetConfigSaverDelegate(),
    widgetConfigCache: CommonWidgetConfigCache = CommonDependencies.updateConfigCache
) : CommonWidgetConfigSizeUpdateViewModel(widgetConfigCache), WidgetConfigSaver by saver {

    /**
     * Saves the config snapshot held by the state flow at call time, marked with the Update
     * operation.
     */
    override suspend fun updateWidgetConfig() {
        saveWidgetConfig(widgetConfigStateFlow.value, WidgetConfigOperation.Update)
    }

    /**
     * One item per supported setting.
     */
    override val itemCount get() = supportedSettings.size
}
