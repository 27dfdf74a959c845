/*
 * Exposes the in-app accent color as a state flow. It is read from shared preferences once at
 * construction and read again whenever handleSharedPreferencesChange reports the accent-color key.
 */
package com.garbeto.settingswidget.util

import android.content.SharedPreferences
import com.garbeto.common.sharedprefs.CommonSharedPreferencesHandler
import com.garbeto.settingswidget.sharedprefs.SharedPreferencesHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class DefaultSettingGridViewModelDelegate : SettingGridViewModelDelegate {
    private val _activeColorFlow = MutableStateFlow(SharedPreferencesHandler.readAccentColorInApp())
    override val activeColorFlow: StateFlow<Int?> = _activeColorFlow

    override fun handleSharedPreferencesChange(
        sharedPreferences: SharedPreferences?,
        key: String?
    ) {
        // Other keys are ignored. Nothing here registers a listener, so a caller must forward
        // preference changes.
        if (key == CommonSharedPreferencesHandler.PREFS_KEY_ACCENT_COLOR_IN_APP) {
            _activeColorFlow.value = SharedPreferencesHandler.readAccentColorInApp()
        }
    }

    override fun useImageColorFilter(): Boolean = true
}
