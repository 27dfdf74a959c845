/*
 * Feeds the setting-shortcut overview with grid positions from SettingsDependencies and passes
 * preference changes and color queries to a DefaultSettingGridViewModelDelegate that it owns. Each
 * preference change goes to the base class first and then to the delegate.
 */
package com.garbeto.settingswidget.home

import android.content.SharedPreferences
import com.garbeto.common.home.CommonItemOverviewViewModel
import com.garbeto.common.items.ItemGridPositionManager
import com.garbeto.settingswidget.SettingsDependencies
import com.garbeto.settingswidget.settings.SettingShortcut
import com.garbeto.settingswidget.util.DefaultSettingGridViewModelDelegate
import com.garbeto.settingswidget.util.SettingGridViewModelDelegate
import kotlinx.coroutines.flow.StateFlow

open class SettingOverviewViewModel : CommonItemOverviewViewModel<SettingShortcut>(), SettingGridViewModelDelegate {
    /**
     * Owned by this view model, so its state lasts as long as the view model does.
     */
    private val delegate = DefaultSettingGridViewModelDelegate()

    /**
     * Read from SettingsDependencies on every access and never stored here.
     */
    override val gridManager: ItemGridPositionManager<SettingShortcut>
        get() = SettingsDependencies.gridPositionManager

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // The base-class handling runs before the delegate's, and both get the same possibly null
        // preferences and key.
        super.onSharedPreferenceChanged(sharedPreferences, key)
        handleSharedPreferencesChange(sharedPreferences, key)
    }

    /**
     * The type allows null, and the flow returned is the one the delegate exposes.
     */
    override val activeColorFlow: StateFlow<Int?>
        get() = delegate.activeColorFlow

    override fun handleSharedPreferencesChange(sharedPreferences: SharedPreferences?, key: String?) {
        delegate.handleSharedPreferencesChange(sharedPreferences, key)
    }

    override fun useImageColorFilter(): Boolean = delegate.useImageColorFilter()
}
