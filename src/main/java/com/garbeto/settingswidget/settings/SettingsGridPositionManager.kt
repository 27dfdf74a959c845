/*
 * Connects the shortcut grid to stored settings: the starting items are rebuilt from saved setting
 * ids, and saved item lists are written back as their ids.
 */
package com.garbeto.settingswidget.settings

import com.garbeto.common.items.ItemGridPositionManager
import com.garbeto.settingswidget.sharedprefs.SharedPreferencesHandler

class SettingsGridPositionManager : ItemGridPositionManager<SettingShortcut>(SettingEmptyPlaceholder) {

    /**
     * Read once, on first access, then reused; later saves don't change what this instance
     * returns.
     */
    private val initialItems: List<SettingShortcut> by lazy {
        val settingsAsStrings= SharedPreferencesHandler.readSortedSettingNames()
        SettingShortcutHolder.getItemListFromIdList(settingsAsStrings)
    }

    override fun saveItems(items: List<SettingShortcut>) {
        val settingsAsStrings = items.map{
            it.id
        }
        SharedPreferencesHandler.saveSettingNames(settingsAsStrings)
    }

    override fun getInitialItemList() = initialItems
}
