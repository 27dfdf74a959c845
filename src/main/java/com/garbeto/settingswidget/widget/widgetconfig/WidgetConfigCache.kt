/*
 * Plugs this module's empty item and backing state flow into the shared widget config cache.
 */
package com.garbeto.settingswidget.widget.widgetconfig

import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigCache
import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigState
import com.garbeto.common.widget.widgetconfig.WidgetConfigState
import com.garbeto.settingswidget.settings.SettingEmptyPlaceholder
import kotlinx.coroutines.flow.MutableStateFlow

class WidgetConfigCache: CommonWidgetConfigCache() {

    override val emptyItem = SettingEmptyPlaceholder

    /**
     * A StateFlow always holds a value, so collectors receive this default state at once.
     */
    override val _widgetConfigStateFlow = MutableStateFlow<WidgetConfigState>(CommonWidgetConfigState())
}
