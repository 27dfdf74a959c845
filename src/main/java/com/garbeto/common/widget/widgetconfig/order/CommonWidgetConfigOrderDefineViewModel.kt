/*
 * Adds a suspending saveWidgetConfig to the order view-model. Subclasses implement it, and the
 * define fragment's save action awaits it.
 */
package com.garbeto.common.widget.widgetconfig.order

import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigCache

abstract class CommonWidgetConfigOrderDefineViewModel(widgetConfigCache: CommonWidgetConfigCache) :
    WidgetConfigOrderViewModel(widgetConfigCache) {

    abstract suspend fun saveWidgetConfig()
}
