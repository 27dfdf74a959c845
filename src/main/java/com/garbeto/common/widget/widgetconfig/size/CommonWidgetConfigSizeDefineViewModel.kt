/*
 * Size-step view model that requires subclasses to provide a suspend save of the widget
 * configuration.
 */
package com.garbeto.common.widget.widgetconfig.size

import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigCache

abstract class CommonWidgetConfigSizeDefineViewModel(
    widgetConfigCache: CommonWidgetConfigCache,
) : WidgetConfigSizeViewModel(widgetConfigCache) {
    abstract suspend fun saveWidgetConfig()
}
