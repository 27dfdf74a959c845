package com.garbeto.settingswidget

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.garbeto.common.CommonDependencies
import com.garbeto.common.update.AlarmBroadcastReceiver
import com.garbeto.settingswidget.TestSupport.app
import com.garbeto.settingswidget.TestSupport.awaitWidget
import com.garbeto.settingswidget.TestSupport.bindWidget
import com.garbeto.settingswidget.TestSupport.idleUntil
import com.garbeto.settingswidget.TestSupport.onBackgroundThread
import com.garbeto.settingswidget.TestSupport.sendWidgetUpdate
import com.garbeto.settingswidget.TestSupport.viewTexts
import com.garbeto.settingswidget.database.DatabaseHolder
import com.garbeto.settingswidget.database.WidgetEntity
import com.garbeto.settingswidget.settings.SettingShortcutHolder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home-screen widget: drawn from its stored row, a tap on a tile, a widget without (valid) row, the refresh. */
@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val red = Color.rgb(229, 57, 53)
    private val grey = Color.rgb(100, 100, 100)
    private val prefs get() = app.getSharedPreferences("setting_prefs", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        TestSupport.startWorkManager()
        onBackgroundThread { CommonDependencies.widgetDaoDelegate.deleteIfNotContainedIn(intArrayOf()) }
        // consent to error reports, so that what the app reports can be read back
        prefs.edit().putInt("error_reports", 1).commit()
        // the tiles' states are kept in objects that outlive a test: bring them to this test's system, as the loop does
        Settings.System.putInt(app.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
        onBackgroundThread { SettingShortcutHolder.update() }
    }

    /** The rows outlive the test (one database for the whole run): none is left for the screens of later tests. */
    @After
    fun removeRows() = onBackgroundThread { CommonDependencies.widgetDaoDelegate.deleteIfNotContainedIn(intArrayOf()) }

    /** As the home screen and the configuration leave it: bound, its row stored by the app's DAO, then APPWIDGET_UPDATE. */
    private fun addWidget(id: Int, rows: Int, columns: Int, tiles: List<String>, textVisible: Boolean = true) {
        bindWidget(id)
        onBackgroundThread {
            DatabaseHolder.database.widgetDao().insert(
                WidgetEntity(id, rowCount = rows, columnCount = columns, settingNameList = tiles, activeColor = red,
                    inactiveBlackWhite = 100, backgroundAlpha = 200, backgroundBlackWhite = 30, textVisible = textVisible,
                    textSize = 1, iconSize = 2, iconFrame = 0)
            )
        }
        sendWidgetUpdate(id)
    }

    private fun labels(v: View): List<TextView> = when (v) {
        is TextView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { labels(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun label(v: View, text: String) = labels(v).single { it.text.toString() == text }

    /** The grid: the vertical LinearLayout of rows, each a LinearLayout of tiles. */
    private fun grid(v: View): List<Int> {
        fun find(v: View): LinearLayout? = (v as? LinearLayout)?.takeIf { it.orientation == LinearLayout.VERTICAL }
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val column = find(v) ?: return emptyList()   // not drawn yet (the loading layout)
        return (0 until column.childCount).map { (column.getChildAt(it) as ViewGroup).childCount }
    }

    private fun recorded(text: String) = FirebaseCrashlytics.getInstance().recordedExceptions.any { text in it.message.orEmpty() }

    @Test
    fun drawsStoredTilesInStoredColoursAndLayoutAndATapTriggersTheTile() {
        addWidget(5, 2, 3, listOf("SettingAutoRotate", "SettingSystemSettings", "SettingGps", "SettingDate", "SettingDeviceInfo", "item_empty_placeholder"))
        addWidget(6, 1, 2, listOf("SettingSystemSettings", "SettingDate"), textVisible = false)
        val view = awaitWidget(5) { viewTexts(it).size >= 5 }
        assertEquals(listOf(3, 3), grid(view))
        assertEquals(listOf("Auto-rotate", "Settings", "Location", "Date", "Device info"), labels(view).take(5).map { it.text.toString() })
        // names in the stored inactive grey, or (GPS is on) in the stored active colour
        assertEquals(grey, label(view, "Settings").currentTextColor)
        assertEquals(red, label(view, "Location").currentTextColor)
        // the second widget: one row of two tiles, without names
        val other = awaitWidget(6) { grid(it) == listOf(2) }
        assertEquals(emptyList<String>(), viewTexts(other).filter { it.isNotEmpty() })

        // tap on the tile: Glance's click runs SettingClickAction, which opens the location settings
        val actions = prefs.getInt("actions_since_last_interstitial", 0)
        var tile: View = label(view, "Location")
        while (!tile.hasOnClickListeners()) tile = tile.parent as View
        tile.performClick()
        idleUntil(what = "location settings") { shadowOf(app).peekNextStartedActivity() != null }
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.action)
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertEquals(actions + 1, prefs.getInt("actions_since_last_interstitial", 0))
    }

    @Test
    fun aTileStateChangeRedrawsTheWidget() {
        addWidget(9, 1, 2, listOf("SettingAutoRotate", "SettingSystemSettings"))
        assertEquals(grey, label(awaitWidget(9) { "Auto-rotate" in viewTexts(it) }, "Auto-rotate").currentTextColor)

        // the screen rotation is switched on elsewhere; the loop's alarm goes off (AlarmBroadcastReceiver cuts its wait)
        Settings.System.putInt(app.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1)
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val alarm = alarms.scheduledAlarms.first { shadowOf(it.operation).savedIntent.component?.className == AlarmBroadcastReceiver::class.java.name }
        alarms.fireAlarm(alarm)
        awaitWidget(9, 5_000) { v -> labels(v).any { it.text.toString() == "Auto-rotate" && it.currentTextColor == red } }
    }

    @Test
    fun aWidgetWithoutStoredRowOrWithAnInvalidRowCountStaysEmptyAndIsReported() {
        bindWidget(11)
        sendWidgetUpdate(11)
        assertEquals(emptyList<String>(), viewTexts(awaitWidget(11) { true }).filter { it.isNotEmpty() })
        idleUntil(what = "report") { recorded("appWidgetId: 11 does not exist in database") }

        addWidget(13, 11, 1, List(11) { "SettingWifi" })
        assertEquals(emptyList<String>(), viewTexts(awaitWidget(13) { true }))
        idleUntil(what = "report") { recorded("Invalid value for row count.") }
    }

    @Test
    fun anUnknownTileIdShowsTheErrorViewAndIsReported() {
        addWidget(12, 1, 2, listOf("SettingWifi", "SettingTeleporter"))
        idleUntil(what = "report") { recorded("SettingShortcut with id SettingTeleporter not found.") }
        val view = awaitWidget(12) { true }
        assertEquals(listOf("Can't show content"), viewTexts(view))
    }
}
