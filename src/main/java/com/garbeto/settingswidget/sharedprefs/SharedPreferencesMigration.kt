/*
 * Upgrades the stored preferences step by step to schema version 4. readVersionCode picks the
 * starting point: a stored version is used as is; otherwise a non-empty file counts as version 1
 * and an empty one as 0. Version 0 only records 4. Each later step edits the file, stores the next
 * version and advances the local prefsVersion, so the following if block runs in the same call and
 * 1 chains through 2 and 3 to 4. Newly added shortcuts are appended only when the device supports
 * them, and the 2→3 step also drops stored shortcuts that are unsupported.
 */
package com.garbeto.settingswidget.sharedprefs

import android.content.Context

import androidx.core.content.edit

import com.google.gson.Gson
import com.garbeto.common.CommonDependencies
import com.garbeto.settingswidget.settings.SettingNfcPayment
import com.garbeto.settingswidget.settings.SettingNightMode
import com.garbeto.settingswidget.settings.SettingPowerSave
import com.garbeto.settingswidget.settings.SettingScreenTimeout
import com.garbeto.settingswidget.settings.SettingShortcut
import com.garbeto.settingswidget.settings.SettingShortcutHolder
import com.garbeto.settingswidget.settings.SettingVolume

private const val CURRENT_PREFS_VERSION = 4

private const val PREFS_KEY_VERSION_CODE = "version_code"
private const val PREFS_KEY_ITEM_DISPLAY_STATES = "setting_display_states"

fun updateSharedPrefsVersion() {
    // A var, so each completed step can hand off to the next block below.
    var prefsVersion = readVersionCode()

    // Fresh install: nothing to migrate
    if (prefsVersion == 0) {
        // prefsVersion stays 0 here, so none of the migration steps below run for a fresh file.
        CommonDependencies.application.getSharedPreferences(SharedPreferencesHandler.PREFS_NAME, Context.MODE_PRIVATE).edit {
            putInt(PREFS_KEY_VERSION_CODE, CURRENT_PREFS_VERSION)
        }
    }

    if (prefsVersion == 1) {
        val sharedPreferences = CommonDependencies.application.getSharedPreferences(SharedPreferencesHandler.PREFS_NAME, Context.MODE_PRIVATE)
        sharedPreferences.edit {
            // Only a list the user already saved is rewritten; without it, reads fall back to the
            // default built from supportedSettings, so nothing is written.
            if (sharedPreferences.contains(SharedPreferencesHandler.PREFS_KEY_SETTINGS)) {
                // The read sees the stored value, because edits made in this block are applied
                // only when it ends.
                val settings = SharedPreferencesHandler.readSortedSettingNames().toMutableList()
                addSettingIfSupported(settings, SettingScreenTimeout)
                addSettingIfSupported(settings, SettingNfcPayment)
                // For example, a saved list [a, b] becomes [a, b, screen timeout id] when only
                // screen timeout is supported.
                putString(SharedPreferencesHandler.PREFS_KEY_SETTINGS, Gson().toJson(settings))
            }

            putInt(PREFS_KEY_VERSION_CODE, 2)
        }
        prefsVersion = 2
    }

    if (prefsVersion == 2) {
        val sharedPreferences = CommonDependencies.application.getSharedPreferences(SharedPreferencesHandler.PREFS_NAME, Context.MODE_PRIVATE)
        sharedPreferences.edit {
            if (sharedPreferences.contains(SharedPreferencesHandler.PREFS_KEY_SETTINGS)) {
                val settings = SharedPreferencesHandler.readSortedSettingNames().toMutableList()
                // Ids are mapped to shortcut objects here only to check isSupported on each.
                val settingShortcuts = SettingShortcutHolder.getItemListFromIdList(settings)

                settingShortcuts.forEach {
                    if (!it.isSupported) {
                        // Removes from the id list, not the list being iterated, so iteration is
                        // unaffected; remove drops only the first occurrence of an id.
                        settings.remove(it.id)
                    }
                }

                addSettingIfSupported(settings, SettingPowerSave)
                addSettingIfSupported(settings, SettingNightMode)
                putString(SharedPreferencesHandler.PREFS_KEY_SETTINGS, Gson().toJson(settings))
            }

            putInt(PREFS_KEY_VERSION_CODE, 3)
        }
        prefsVersion = 3
    }

    if (prefsVersion == 3) {
        val sharedPreferences = CommonDependencies.application.getSharedPreferences(SharedPreferencesHandler.PREFS_NAME, Context.MODE_PRIVATE)
        sharedPreferences.edit {
            // The old display-state key is dropped; the contains check only skips a needless
            // remove.
            if (sharedPreferences.contains(PREFS_KEY_ITEM_DISPLAY_STATES)) {
                remove(PREFS_KEY_ITEM_DISPLAY_STATES)
            }

            if (sharedPreferences.contains(SharedPreferencesHandler.PREFS_KEY_SETTINGS)) {
                val settings = SharedPreferencesHandler.readSortedSettingNames().toMutableList()
                addSettingIfSupported(settings, SettingVolume)
                putString(SharedPreferencesHandler.PREFS_KEY_SETTINGS, Gson().toJson(settings))
            }
            
            // Each raw key names an older entry; when it exists, its value is read through the
            // handler's fallback reader and saved again through its in-app saver.
            if (sharedPreferences.contains("active_color")) {
                val accentColor = SharedPreferencesHandler.readAccentColorFallback()
                SharedPreferencesHandler.saveAccentColorInApp(accentColor)
            }
            
            if (sharedPreferences.contains("color_inactive_black_white")) {
                val colorInactiveBlackWhite = SharedPreferencesHandler.readColorInactiveBlackWhiteFallback()
                SharedPreferencesHandler.saveColorInactiveBlackWhiteInApp(colorInactiveBlackWhite)
            }

            if (sharedPreferences.contains("background_alpha")) {
                val backgroundAlpha = SharedPreferencesHandler.readBackgroundAlphaFallback()
                SharedPreferencesHandler.saveBackgroundAlphaInApp(backgroundAlpha)
            }

            if (sharedPreferences.contains("background_black_white")) {
                val backgroundBlackWhite = SharedPreferencesHandler.readBackgroundBlackWhiteFallback()
                SharedPreferencesHandler.saveBackgroundBlackWhiteInApp(backgroundBlackWhite)
            }

            // prefsVersion is not advanced here, since this is the last step.
            putInt(PREFS_KEY_VERSION_CODE, 4)
        }
    }
}

private fun addSettingIfSupported(settingNames: MutableList<String>, setting: SettingShortcut) {
    // Appends at the end, so new shortcuts appear after the user's existing order.
    if (setting.isSupported) {
        settingNames.add(setting.id)
    }
}

// Prefs without a version code but with other entries come from version 1
private fun readVersionCode(): Int = CommonDependencies.application.getSharedPreferences(SharedPreferencesHandler.PREFS_NAME, Context.MODE_PRIVATE).run {
    // For example, a file holding only setting_list returns 1 and the 1→2 step runs, while a
    // stored version_code of 3 is returned unchanged.
    getInt(PREFS_KEY_VERSION_CODE, if (all.isNotEmpty()) 1 else 0)
}
