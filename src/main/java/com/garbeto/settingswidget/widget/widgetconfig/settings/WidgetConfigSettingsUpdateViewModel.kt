/*
 * A view model for editing the setting shortcuts of an existing widget. runUpdate applies an item
 * change and then saves the whole cached config state as an Update. Saving goes to the
 * WidgetConfigSaver passed in, and grid behaviour goes to a DefaultSettingGridViewModelDelegate.
 */
package com.garbeto.settingswidget.widget.widgetconfig.settings

import androidx.lifecycle.viewModelScope
import com.garbeto.common.CommonDependencies
import com.garbeto.common.items.ItemGridPositionManager
import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigCache
import com.garbeto.common.widget.widgetconfig.items.WidgetConfigItemsViewModel
import com.garbeto.settingswidget.SettingsDependencies
import com.garbeto.settingswidget.settings.SettingShortcut
import com.garbeto.settingswidget.util.DefaultSettingGridViewModelDelegate
import com.garbeto.settingswidget.util.SettingGridViewModelDelegate
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigOperation
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigSaver
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigSaverDelegate
import kotlinx.coroutines.launch

/**
 * The same widgetConfigCache is given to the superclass and read again in runUpdate, so both work
 * on one shared config state.
 */
class WidgetConfigSettingsUpdateViewModel(
    saver: WidgetConfigSaver = WidgetConfigSaverDelegate(),
    private val widgetConfigCache: CommonWidgetConfigCache = CommonDependencies.updateConfigCache,
) : WidgetConfigItemsViewModel<SettingShortcut>(widgetConfigCache),
    WidgetConfigSaver by saver,
    SettingGridViewModelDelegate by DefaultSettingGridViewModelDelegate() {

    /**
     * The getter reads SettingsDependencies.gridPositionManager on each access rather than storing
     * it in a field.
     */
    override val gridManager: ItemGridPositionManager<SettingShortcut>
        get() = SettingsDependencies.gridPositionManager

    override fun runUpdate(updateAction: () -> Unit) {
        // The work runs in viewModelScope, so it is cancelled when the view model is cleared.
        viewModelScope.launch {
            updateAction()
            // The state is read only after updateAction has returned, so the saved snapshot is
            // whatever the cache held once the action finished.
            saveWidgetConfig(
                widgetConfigState = widgetConfigCache.widgetConfigStateFlow.value,
                widgetConfigOperation = WidgetConfigOperation.Update,
            )
        }
    }
}
