/*
 * Tests updateSharedPrefsVersion on the "setting_prefs" file. A version 1 store becomes version 4:
 * it keeps its saved tile order, gains the tiles added since at the end, loses the display states,
 * and has its four colour values copied to keys ending in _in_app. A version 1 store without a
 * saved order stays without one. The NFC tiles are expected only when the host supports them, so
 * the checks hold with or without an adapter.
 */
package com.garbeto.settingswidget.sharedprefs

import android.content.Context
import com.garbeto.settingswidget.TestSupport.app
import com.garbeto.settingswidget.settings.SettingNfc
import com.garbeto.settingswidget.settings.SettingNfcPayment
import com.garbeto.settingswidget.settings.SettingNightMode
import com.garbeto.settingswidget.settings.SettingPowerSave
import com.garbeto.settingswidget.settings.SettingScreenTimeout
import com.garbeto.settingswidget.settings.SettingVolume
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start-up migration of the app's preferences from older versions. */
@RunWith(RobolectricTestRunner::class)
class PrefsMigrationTest {
    private val prefs get() = app.getSharedPreferences("setting_prefs", Context.MODE_PRIVATE)

    @Test
    fun versionOnePrefsGetNewTilesAndInAppColours() {
        // a fresh install was marked current at start and keeps the default order
        assertEquals(4, prefs.getInt("version_code", 0))
        assertFalse(prefs.contains("setting_list"))

        // clear() also drops version_code, and the migration treats the store as version 1.
        // commit() writes synchronously, so the data is in place before the migration runs.
        prefs.edit().clear()
            .putString("setting_list", """["SettingBluetooth","SettingNfc","SettingWifi"]""")
            .putString("setting_display_states", "[true,true,true]")
            .putInt("active_color", 0xFF00AA44.toInt()).putInt("color_inactive_black_white", 150)
            .putInt("background_alpha", 90).putInt("background_black_white", 30)
            .commit()
        updateSharedPrefsVersion()

        // SettingNfc is kept only when supported, so on a host without NFC the expected saved part
        // is Bluetooth then Wifi.
        val kept = listOf("SettingBluetooth", "SettingNfc", "SettingWifi").filter { it != SettingNfc.id || SettingNfc.isSupported }
        // The tiles added since version 1 are appended in this order after the saved ones, again
        // only where supported.
        val added = listOf(SettingScreenTimeout, SettingNfcPayment, SettingPowerSave, SettingNightMode, SettingVolume)
            .filter { it.isSupported }.map { it.id }
        assertEquals(kept + added, SharedPreferencesHandler.readSortedSettingNames())
        assertEquals(4, prefs.getInt("version_code", 0))
        assertFalse(prefs.contains("setting_display_states"))
        // Each old colour value is copied unchanged to its _in_app key; the -1 default makes a
        // missing key fail the check.
        assertEquals(listOf(0xFF00AA44.toInt(), 150, 90, 30),
            listOf("accent_color_in_app", "color_inactive_black_white_in_app", "background_alpha_in_app", "background_black_white_in_app")
                .map { prefs.getInt(it, -1) })

        // version 1 without a saved order keeps following the default order
        prefs.edit().clear().putInt("active_color", 5).commit()
        // With only active_color present, the colour is still copied, but no saved order is
        // created.
        updateSharedPrefsVersion()
        assertFalse(prefs.contains("setting_list"))
        assertEquals(5, prefs.getInt("accent_color_in_app", -1))
    }
}
