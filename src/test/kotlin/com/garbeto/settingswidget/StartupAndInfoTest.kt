/*
 * Launches MainActivity without pre-answered prompts and checks what it does at start: it connects
 * billing, asks for crash-report consent while none is stored, and offers the battery-optimization
 * exemption at most once a day. Consent lives in the error_reports pref (1 given, 2 refused) and
 * sets Crashlytics collection. The battery prompt depends on the PowerManager shadow's exemption,
 * timestamp_battery and ignore_battery. The Info screen test flips the same consent switch from
 * inside the app and follows the intents it starts. Launched activities are kept so @After can
 * close them.
 */
package com.garbeto.settingswidget

import android.content.Context
import android.content.Intent
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import android.widget.Button
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.garbeto.settingswidget.TestSupport.app
import com.garbeto.settingswidget.TestSupport.clickText
import com.garbeto.settingswidget.TestSupport.composeTexts
import com.garbeto.settingswidget.TestSupport.idle
import com.garbeto.settingswidget.TestSupport.idleUntil
import com.garbeto.settingswidget.main.MainActivity
import com.google.android.material.navigation.NavigationView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

/** What MainActivity asks and connects when it comes up, and its Info screen. */
@RunWith(RobolectricTestRunner::class)
class StartupAndInfoTest {
    /**
     * A getter, so it reads the current test's application, whose prefs start empty; with no
     * error_reports stored, the consent dialog appears at launch.
     */
    private val prefs get() = app.getSharedPreferences("setting_prefs", Context.MODE_PRIVATE)
    private val crashReports get() = FirebaseCrashlytics.getInstance()
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86400000.
     */
    private val day = 24 * 60 * 60 * 1000L

    /**
     * Every launch in a test is added here, including the several launches of one test.
     */
    private val launched = mutableListOf<ActivityController<MainActivity>>()

    /**
     * setup() brings the activity to resumed; idle() runs its posted startup work, such as showing
     * the dialog fragments.
     */
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().also { launched += it; idle() }

    /** Open activities would go on collecting the app's shared database flows in later tests; what closing posts
     *  must run now, or Compose's main-thread dispatcher stalls for the rest of the run. */
    @Before
    fun restartCompose() = TestSupport.restartComposeDispatcher()

    /**
     * Closing takes each activity to destroyed; idle() runs what that posts before the next test.
     */
    @After
    fun closeActivities() { launched.forEach { it.close() }; idle() }

    /**
     * Null when no fragment has the tag, which is how the tests tell that a prompt was not shown.
     */
    private fun dialog(activity: MainActivity, tag: String): AlertDialog? =
        (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog as AlertDialog?

    private fun setExempt(exempt: Boolean) =
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, exempt)

    @Test
    fun startAsksForConsentAndBatteryExemptionAndConnectsBilling() {
        // Set before launch so the billing client's verbose setup message is captured.
        ShadowLog.setLoggable("BillingClient", Log.VERBOSE)
        val activity = launch().get()

        assertTrue(ShadowLog.getLogsForTag("BillingClient").any { it.msg == "Starting in-app billing setup." })

        // With no consent stored the dialog shows; agreeing stores 1 and enables collection.
        val consent = dialog(activity, "SendErrorReportsDialogFragment")!!
        assertTrue(consent.isShowing)
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
        assertEquals(1, prefs.getInt("error_reports", 0))
        assertTrue(crashReports.isCollectionEnabled)

        // The battery dialog follows, since no timestamp_battery is stored and the app is not
        // exempt.
        val battery = dialog(activity, "IgnoreBatteryDialogFragment")!!
        assertTrue(battery.isShowing)
        // Its button opens the system's battery-optimization settings.
        battery.findViewById<Button>(R.id.button_ignore_battery)!!.performClick(); idle()
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(app).nextStartedActivity.action)
        // Ticking the checkbox and then confirming stores ignore_battery and closes the dialog.
        battery.findViewById<CheckBox>(R.id.ignore_battery_checkbox)!!.performClick()
        battery.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
        assertTrue(prefs.getBoolean("ignore_battery", false))
        assertFalse(battery.isShowing)
    }

    @Test
    fun consentIsAskedOnlyWhileUnknown() {
        // Collection starts on so the refusal can be seen turning it off.
        crashReports.setCrashlyticsCollectionEnabled(true)
        val first = launch().get()
        // Refusing stores 2 and turns collection off.
        dialog(first, "SendErrorReportsDialogFragment")!!.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); idle()
        assertEquals(2, prefs.getInt("error_reports", 0))
        assertFalse(crashReports.isCollectionEnabled)
        assertNull("refused: not asked again", dialog(launch().get(), "SendErrorReportsDialogFragment"))

        // Writing 1 straight to the pref turns collection on with no activity involved, so
        // collection follows the pref whenever it changes.
        prefs.edit().putInt("error_reports", 1).commit()
        assertTrue(crashReports.isCollectionEnabled)
        assertNull("given: not asked again", dialog(launch().get(), "SendErrorReportsDialogFragment"))
    }

    @Test
    fun batteryDialogAtMostDailyUnlessExemptOrTicked() {
        // Each call launches a new activity, and a launch that shows the dialog stores when it was
        // shown.
        fun batteryDialogShown() = dialog(launch().get(), "IgnoreBatteryDialogFragment") != null
        setExempt(true)
        assertFalse("already exempt", batteryDialogShown())
        setExempt(false)
        assertTrue(batteryDialogShown())
        // The previous launch stored the time, so a second launch on the same day stays quiet.
        assertFalse("same day", batteryDialogShown())
        // 86400000 + 1000 ms ago, just over a day.
        prefs.edit().putLong("timestamp_battery", System.currentTimeMillis() - day - 1000).commit()
        assertTrue("next day", batteryDialogShown())
        // The ticked checkbox wins even when a day has passed.
        prefs.edit().putLong("timestamp_battery", System.currentTimeMillis() - day - 1000).putBoolean("ignore_battery", true).commit()
        assertFalse("don't show again ticked", batteryDialogShown())
    }

    @Test
    fun infoScreenSwitchesReportsOpensPrivacyPolicyAndBatterySettings() {
        // A battery timestamp of now keeps the battery dialog from covering the Info screen.
        prefs.edit().putLong("timestamp_battery", System.currentTimeMillis()).commit()
        val controller = launch()
        val activity = controller.get()
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_info, 0)
        val root = activity.window.decorView
        val batteryButton = app.getString(R.string.info_ignore_battery_button)
        idleUntil(what = "Info screen") { batteryButton in composeTexts(root) }

        val reportsSwitch = app.getString(R.string.info_error_reports)
        // With no stored choice, one click stores 1 and enables collection; a second click stores
        // 2 and disables it.
        clickText(root, reportsSwitch); idle()
        assertEquals(1, prefs.getInt("error_reports", 0))
        assertTrue(crashReports.isCollectionEnabled)
        clickText(root, reportsSwitch); idle()
        assertEquals(2, prefs.getInt("error_reports", 0))
        assertFalse(crashReports.isCollectionEnabled)

        clickText(root, app.getString(R.string.info_privacy_policy)); idle()
        val privacy = shadowOf(app).nextStartedActivity
        // The privacy policy opens as ACTION_VIEW on the privacy_url string.
        assertEquals(Intent.ACTION_VIEW, privacy.action)
        assertEquals(app.getString(R.string.privacy_url), privacy.dataString)

        clickText(root, batteryButton); idle()
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(app).nextStartedActivity.action)
        // back from the settings with the app exempted: the card goes
        setExempt(true)
        // Pausing and resuming is how coming back from the settings looks; on resume the screen
        // checks the exemption again and drops the card.
        controller.pause().resume()
        idleUntil(what = "battery card hidden") { batteryButton !in composeTexts(root) }
    }
}
