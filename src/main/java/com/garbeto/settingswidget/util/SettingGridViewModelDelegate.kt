/*
 * Adds a shared-preference change hook to the grid view model delegate, and both arguments may be
 * null.
 */
package com.garbeto.settingswidget.util

import android.content.SharedPreferences
import com.garbeto.common.util.ItemGridViewModelDelegate

interface SettingGridViewModelDelegate : ItemGridViewModelDelegate {
    fun handleSharedPreferencesChange(sharedPreferences: SharedPreferences?, key: String?)
}
