/*
 * Keeps the widget's settings in one private preferences file. It stores the ordered shortcut ids
 * as a Gson JSON array, a flag for the background popup permission and the icon frame as its Int
 * value. Reads fall back to defaults when a key is absent, and the default shortcut order is built
 * from supportedSettings. The two overrides at the end give the base class this file and a default
 * colour value.
 */
package com.garbeto.settingswidget.sharedprefs

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garbeto.common.CommonDependencies
import com.garbeto.common.sharedprefs.CommonSharedPreferencesHandler
import com.garbeto.settingswidget.settings.supportedSettings
import com.garbeto.settingswidget.widget.widgetconfig.layout.IconFrame

object SharedPreferencesHandler : CommonSharedPreferencesHandler() {

    const val PREFS_KEY_SETTINGS = "setting_list"
    private const val PREFS_KEY_BACKGROUND_POPUPS = "background_popups"
    const val PREFS_KEY_ICON_FRAME = "icon_frame"

    const val PREFS_NAME = "setting_prefs"

    /**
     * Computed once when the object is initialised, so it reflects supportedSettings at that
     * moment.
     */
    private val defaultSortedSettingNames = initDefaultSettingNames()

    private fun getDefaultSortedSettingNames(): String = Gson().toJson(defaultSortedSettingNames)

    fun readSortedSettingNames(): List<String> {
        val defaultValue = getDefaultSortedSettingNames()
        // The default is serialised to JSON so both paths go through the same parsing; with no
        // saved list, the ids of supportedSettings come back in their order.
        val jsonString = sharedPrefs.getString(PREFS_KEY_SETTINGS, defaultValue)
        // The anonymous TypeToken subclass keeps the List<String> element type, which a plain
        // class literal would lose to erasure.
        return Gson().fromJson(jsonString, object : TypeToken<List<String>>() {}.getType())
    }

    fun saveSettingNames(settingClassNames: List<String>) {
        val jsonString = Gson().toJson(settingClassNames)
        sharedPrefs.edit {
            putString(PREFS_KEY_SETTINGS, jsonString)
        }
    }

    fun readBackgroundPopupPermissionConfirmed(): Boolean {
        return sharedPrefs.getBoolean(PREFS_KEY_BACKGROUND_POPUPS, false)
    }

    fun saveBackgroundPopupPermissionConfirmed(confirmed: Boolean) {
        sharedPrefs.edit {
            putBoolean(PREFS_KEY_BACKGROUND_POPUPS, confirmed)
        }
    }

    val DEFAULT_ICON_FRAME = IconFrame.NONE
    fun readIconFrameFallback(): IconFrame {
        // An absent key yields the Int value of IconFrame.NONE, which fromInt turns back into an
        // IconFrame.
        val iconFrameValue = sharedPrefs.getInt(PREFS_KEY_ICON_FRAME, DEFAULT_ICON_FRAME.value)
        return IconFrame.fromInt(iconFrameValue)
    }

    fun saveIconFrameFallback(iconFrame: IconFrame) {
        sharedPrefs.edit {
            putInt(PREFS_KEY_ICON_FRAME, iconFrame.value)
        }
    }

    private fun initDefaultSettingNames(): List<String> {
        return supportedSettings.map { it.id }
    }

    override val colorInactiveBlackWhiteDefault: Int get() {
        return 204
    }

    /**
     * A getter, so each access calls getSharedPreferences for the same private file again.
     */
    override val sharedPrefs: SharedPreferences get() {
        return CommonDependencies.application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }
}
