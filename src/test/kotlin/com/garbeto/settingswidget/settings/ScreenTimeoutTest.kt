/*
 * Checks that the screen-timeout tile's name follows SCREEN_OFF_TIMEOUT. Each millisecond value is
 * written to Settings.System and the tile is refreshed, and the resulting names are compared with
 * the app's formatted label string.
 */
package com.garbeto.settingswidget.settings

import android.provider.Settings
import com.garbeto.settingswidget.R
import com.garbeto.settingswidget.TestSupport.app
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScreenTimeoutTest {
    @Test
    fun tileNamesTheCurrentTimeout() {
        // The values cover seconds, whole minutes and one mixed value: 90_000 ms must come out as
        // "1m 30s".
        val names = listOf(15_000, 30_000, 60_000, 90_000, 600_000, 1_800_000).map {
            Settings.System.putInt(app.contentResolver, Settings.System.SCREEN_OFF_TIMEOUT, it)
            // update() re-reads the setting just written, so displayName reflects this value.
            SettingScreenTimeout.update()
            SettingScreenTimeout.displayName.value
        }
        assertEquals(listOf("15s", "30s", "1m", "1m 30s", "10m", "30m").map { app.getString(R.string.setting_screen_timeout, it) }, names)
    }
}
