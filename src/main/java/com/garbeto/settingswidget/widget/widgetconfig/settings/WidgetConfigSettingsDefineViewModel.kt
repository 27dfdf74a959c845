/*
 * Provides the define screen's view model for SettingShortcut items. It joins the generic
 * widget-config item logic with grid behaviour taken from DefaultSettingGridViewModelDelegate and
 * a grid manager from SettingsDependencies.
 */
package com.garbeto.settingswidget.widget.widgetconfig.settings

import com.garbeto.common.CommonDependencies
import com.garbeto.common.items.ItemGridPositionManager
import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigCache
import com.garbeto.common.widget.widgetconfig.items.WidgetConfigItemsViewModel
import com.garbeto.settingswidget.SettingsDependencies
import com.garbeto.settingswidget.settings.SettingShortcut
import com.garbeto.settingswidget.util.DefaultSettingGridViewModelDelegate
import com.garbeto.settingswidget.util.SettingGridViewModelDelegate

/**
 * Because the cache parameter has a default, the class has a no-argument constructor, which the
 * fragment's default viewModels() factory can call.
 */
class WidgetConfigSettingsDefineViewModel(
    widgetConfigCache: CommonWidgetConfigCache = CommonDependencies.defineConfigCache
) : WidgetConfigItemsViewModel<SettingShortcut>(
    widgetConfigCache = widgetConfigCache
), SettingGridViewModelDelegate by DefaultSettingGridViewModelDelegate() {
    /**
     * This getter reads SettingsDependencies on every access instead of storing the manager, so it
     * always returns the one held there now.
     */
    override val gridManager: ItemGridPositionManager<SettingShortcut>
        get() = SettingsDependencies.gridPositionManager
}
