/*
 * Robolectric tests of application startup. The first test checks the application Robolectric
 * creates: CommonDependencies points at the app's singletons, prefs carry version code 4, crash
 * collection is off and the refresh alarm gets scheduled. The second test stores widget rows,
 * older prefs and report consent, then calls onCreate again. It checks that consent is applied,
 * prefs migrated and rows of unbound widgets removed. Both tests read state through the
 * "setting_prefs" file and the widget DAO.
 */
package com.garbeto.settingswidget

import android.app.AlarmManager
import android.content.ComponentName
import android.content.Context
import com.garbeto.common.CommonDependencies
import com.garbeto.common.update.AlarmBroadcastReceiver
import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigState
import com.garbeto.settingswidget.TestSupport.app
import com.garbeto.settingswidget.TestSupport.bindWidget
import com.garbeto.settingswidget.TestSupport.idleUntil
import com.garbeto.settingswidget.TestSupport.onBackgroundThread
import com.garbeto.settingswidget.settings.SettingShortcutHolder
import com.garbeto.settingswidget.settings.SettingVolume
import com.garbeto.settingswidget.sharedprefs.SharedPreferencesHandler
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigOperation
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigSaverDelegate
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start of the application named in the manifest. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val prefs get() = app.getSharedPreferences("setting_prefs", Context.MODE_PRIVATE)
    private val crashlytics get() = FirebaseCrashlytics.getInstance()

    /**
     * Searches the shadow AlarmManager's scheduled alarms for one whose PendingIntent targets
     * AlarmBroadcastReceiver; its time and repeat interval are not checked.
     */
    private fun loopAlarmSet() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        .any { shadowOf(it.operation).savedIntent.component == ComponentName(app, AlarmBroadcastReceiver::class.java) }

    /**
     * getAll is a flow, and first() takes its current list. Sorting makes the comparison
     * independent of row order.
     */
    private fun storedWidgetIds() = onBackgroundThread { CommonDependencies.widgetDaoDelegate.getAll().first().map { it.appWidgetId }.sorted() }

    @Test
    fun aFreshInstallStartsWithDependenciesCurrentPrefsNoReportsAndTheRefreshLoop() {
        assertTrue(app is SettingsApplication)
        assertSame(app, CommonDependencies.application)
        assertSame(SettingShortcutHolder, CommonDependencies.itemHolder)
        assertSame(SharedPreferencesHandler, CommonDependencies.prefsHandler)
        // 0 is only the default for a missing key, so reading 4 shows that startup wrote the
        // version.
        assertEquals(4, prefs.getInt("version_code", 0))
        // consent not asked yet: nothing is collected
        assertFalse(crashlytics.isCollectionEnabled)
        // the refresh loop's first pass sets its alarm, whose receiver the manifest declares
        idleUntil(what = "the loop's alarm") { loopAlarmSet() }
        // getReceiverInfo throws NameNotFoundException when the manifest lacks the receiver, so
        // this call is itself the check.
        app.packageManager.getReceiverInfo(ComponentName(app, AlarmBroadcastReceiver::class.java), 0)
    }

    @Test
    fun aLaterStartAppliesStoredStateRemovesRowsOfRemovedWidgetsAndMigratesPrefs() {
        // left by an earlier run: two widgets stored, one since removed from the home screen;
        // prefs of version 1 with a saved order; consent to error reports given
        bindWidget(21)
        // Rows exist for both 21 and 22, but only 21 is bound in AppWidgetManager, so 22 plays the
        // widget since removed.
        for (id in listOf(21, 22)) onBackgroundThread {
            WidgetConfigSaverDelegate().saveWidgetConfig(CommonWidgetConfigState(id, 1, 1, mutableListOf("SettingWifi")), WidgetConfigOperation.Insert)
        }
        // clear() also drops version_code. commit writes synchronously, so the onCreate below
        // reads these values.
        prefs.edit().clear().putString("setting_list", """["SettingWifi","SettingGps"]""").putInt("error_reports", 1).commit()

        app.onCreate() // the process starts again

        assertTrue(crashlytics.isCollectionEnabled)
        assertEquals(4, prefs.getInt("version_code", 0))
        val order = SharedPreferencesHandler.readSortedSettingNames()
        // The saved order stays in front, and migration appends the settings missing from it,
        // SettingVolume among them.
        assertEquals(listOf("SettingWifi", "SettingGps"), order.take(2))
        assertTrue(order.toString(), SettingVolume.id in order)
        // Cleanup of rows runs asynchronously, so the test idles until only the bound id 21 is
        // left.
        idleUntil(what = "rows of removed widgets deleted") { storedWidgetIds() == listOf(21) }
    }
}
