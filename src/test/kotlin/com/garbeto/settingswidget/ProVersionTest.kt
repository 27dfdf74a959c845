/*
 * Drives MainActivity under Robolectric through the pro upgrade and checks what pro changes.
 * Purchases are injected by calling InAppBillingManager.onPurchasesUpdated directly, and each test
 * then checks the pro_version_enabled pref, the banner ad, the drawer and the pro-only settings.
 * Helpers open drawer screens by waiting for a known Compose text, read dialogs by fragment tag,
 * and read or write widget rows on a helper thread while the main looper keeps running. Each test
 * starts with the Compose dispatcher reset, no widget rows and the startup prompts already
 * answered, and @After closes every launched activity. The last two tests seed the ad counters in
 * the prefs before launch to steer when an interstitial or the review flow comes.
 */
package com.garbeto.settingswidget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.semantics.SemanticsActions
import androidx.fragment.app.DialogFragment
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.garbeto.common.CommonDependencies
import com.garbeto.common.proversion.InAppBillingManager
import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigState
import com.garbeto.settingswidget.TestSupport.app
import com.garbeto.settingswidget.TestSupport.awaitWidget
import com.garbeto.settingswidget.TestSupport.bindWidget
import com.garbeto.settingswidget.TestSupport.clickText
import com.garbeto.settingswidget.TestSupport.composeTexts
import com.garbeto.settingswidget.TestSupport.composeViews
import com.garbeto.settingswidget.TestSupport.idle
import com.garbeto.settingswidget.TestSupport.idleUntil
import com.garbeto.settingswidget.TestSupport.nodes
import com.garbeto.settingswidget.TestSupport.onBackgroundThread
import com.garbeto.settingswidget.TestSupport.sendWidgetUpdate
import com.garbeto.settingswidget.TestSupport.startWorkManager
import com.garbeto.settingswidget.TestSupport.viewTexts
import com.garbeto.settingswidget.database.WidgetEntity
import com.garbeto.settingswidget.main.MainActivity
import com.garbeto.settingswidget.settings.SettingGps
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigOperation
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigSaverDelegate
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.review.ReviewException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.flow.first
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/** The pro version screen and purchase handling, what pro unlocks, and the ads and review prompt without it. */
@RunWith(RobolectricTestRunner::class)
class ProVersionTest {
    /**
     * A getter, so each use reads the current test's application; setting_prefs holds the pro
     * flag, the ad counters and the values the assertions check.
     */
    private val prefs get() = app.getSharedPreferences("setting_prefs", Context.MODE_PRIVATE)
    /**
     * False while the key was never written, which is how every test starts.
     */
    private val proOn get() = prefs.getBoolean("pro_version_enabled", false)

    @Before
    fun userAnsweredStartupDialogs() {
        // Must run before any activity starts, or Compose work queued by an earlier test never
        // runs here.
        TestSupport.restartComposeDispatcher()
        // Called with no ids to keep, so widget rows left in the shared database by earlier tests
        // do not carry over.
        onBackgroundThread { CommonDependencies.widgetDaoDelegate.deleteIfNotContainedIn(intArrayOf()) }
        // Both values keep MainActivity's startup prompts away: error_reports 1 means consent was
        // given, and a battery timestamp of now suppresses that dialog for a day, as
        // StartupAndInfoTest shows.
        prefs.edit().putInt("error_reports", 1).putLong("timestamp_battery", System.currentTimeMillis()).commit()
    }

    /**
     * Every controller from launch is added here so closeActivities can close it after the test.
     */
    private val launched = mutableListOf<ActivityController<MainActivity>>()

    /**
     * setup() brings the activity to resumed and visible; idle() then runs what it posted, such as
     * the first composition.
     */
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().also { launched += it; idle() }

    /** Open activities would go on collecting the app's shared database flows in later tests; what closing posts
     *  must run now, or Compose's main-thread dispatcher stalls for the rest of the run. */
    @After
    fun closeActivities() { launched.forEach { it.close() }; idle() }

    /**
     * Opens a drawer screen by menu id and waits until [shows] appears among the Compose texts,
     * the sign that the screen has rendered.
     */
    private fun open(activity: MainActivity, navItem: Int, shows: String) {
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(navItem, 0)
        idleUntil(what = shows) { shows in composeTexts(activity.window.decorView) }
    }

    /**
     * Null while no fragment has that tag or its dialog isn't created yet; a dialog that is not an
     * AlertDialog makes the cast throw.
     */
    private fun dialog(activity: MainActivity, tag: String): AlertDialog? =
        (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog as AlertDialog?

    private fun banner(activity: MainActivity) =
        activity.findViewById<ViewGroup>(R.id.ad_view_container).let { c -> (0 until c.childCount).map { c.getChildAt(it) } }.filterIsInstance<AdView>()

    /** As Play would report it: state 0 = purchased, 4 = pending. */
    private fun playReports(vararg purchaseStates: Int) {
        // Each state becomes one Purchase of product pro_version; a call with no states gives an
        // empty list, which lostProPutsFreeValuesBack uses to report the purchase as gone.
        val purchases = purchaseStates.map {
            Purchase("""{"orderId":"GPA.1","packageName":"${app.packageName}","productId":"pro_version","purchaseTime":1,"purchaseState":$it,"purchaseToken":"token","acknowledged":false}""", "signature")
        }
        // Called as if the billing client had answered OK, so no Play connection is needed; idle()
        // lets the app apply the result.
        InAppBillingManager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), purchases.toMutableList())
        idle()
    }

    /**
     * Binds the id as a home screen would, then inserts its row, with the single tile SettingWifi,
     * through the saver the configuration screen uses.
     */
    private fun addWidget(id: Int) {
        bindWidget(id)
        onBackgroundThread { WidgetConfigSaverDelegate().saveWidgetConfig(CommonWidgetConfigState(id, 1, 1, mutableListOf("SettingWifi")), WidgetConfigOperation.Insert) }
    }

    /**
     * First value of the widget's row flow; the cast fails when no row exists, so it is called
     * only after addWidget.
     */
    private fun widget(id: Int) = onBackgroundThread { CommonDependencies.widgetDaoDelegate.get(id).first() as WidgetEntity }

    /**
     * Moves the transparency slider by calling its SetProgress action with [to]; it takes the last
     * slider node found, so it depends on that slider coming last on the screen.
     */
    private fun moveTransparencySlider(activity: MainActivity, to: Float) {
        open(activity, R.id.nav_color_switch, app.getString(R.string.color_background_alpha))
        val sliders = composeViews(activity.window.decorView).flatMap(::nodes).filter { SemanticsActions.SetProgress in it.config }
        sliders.last().config[SemanticsActions.SetProgress].action!!.invoke(to); idle()
    }

    /**
     * Counts ImageViews in the tree; comparing counts before and after a reset shows whether the
     * tile's frame image is still drawn.
     */
    private fun images(v: View): Int = if (v is ImageView) 1 else (v as? ViewGroup)?.let { g -> (0 until g.childCount).sumOf { images(g.getChildAt(it)) } } ?: 0

    @Test
    fun upgradeWithoutPlayStoreEndsInBillingErrorAndProStaysOff() {
        // Robolectric has no Play Store, so the billing client cannot connect and the upgrade must
        // end in the error dialog.
        val activity = launch().get()
        open(activity, R.id.nav_pro_version, app.getString(R.string.pro_version_button_upgrade))
        val texts = composeTexts(activity.window.decorView)
        // The pro screen must list all four features that pro unlocks.
        for (feature in listOf(R.string.pro_version_features_ad_free, R.string.pro_version_features_background_transparency,
            R.string.pro_version_features_icon_frames, R.string.pro_version_features_support)) {
            assertTrue(texts.toString(), app.getString(feature) in texts)
        }
        prefs.edit().putString("pro_version_price", "1,99 €").commit() // as the price query stores it
        // Waits until the screen shows the price that was written to the pref.
        idleUntil(what = "price") { "1,99 €" in composeTexts(activity.window.decorView) }

        clickText(activity.window.decorView, app.getString(R.string.pro_version_button_upgrade)); idle()
        val error = dialog(activity, "ErrorDialogFragment")!!
        assertTrue(error.isShowing)
        // The title is found by appcompat's alertTitle id, the view an AlertDialog puts its title
        // in.
        assertEquals(app.getString(R.string.dialog_error_billing_disconnected_title), error.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        // The failed purchase leaves pro off and the banner ad in place.
        assertFalse(proOn)
        assertEquals(1, banner(activity).size)
    }

    @Test
    fun purchaseTurnsProOnAndUnlocksItsFeatures() {
        // The controller is kept because turning pro on recreates the activity, and get() then
        // returns the new instance.
        val controller = launch()
        val before = controller.get()
        assertEquals(1, banner(before).size)

        // State 0 is a completed purchase, which turns pro on.
        playReports(0)
        assertTrue(proOn)
        val activity = controller.get()
        assertNotSame("recreated for pro", before, activity)
        // Pro removes the banner, hides the pro menu entry and adds the pro suffix to the app name
        // in the drawer header.
        assertTrue(banner(activity).isEmpty())
        val nav = activity.findViewById<NavigationView>(R.id.nav_view)
        assertFalse(nav.menu.findItem(R.id.nav_pro_version).isVisible)
        assertTrue(nav.getHeaderView(0).findViewById<TextView>(R.id.textview_appname).text.endsWith(app.getString(R.string.pro_version_app_name_suffix)))

        // Transparency is a pro setting: slider value 200 is expected to store 55 in
        // background_alpha_in_app, with no ProVersionDialogFragment opening in its way.
        moveTransparencySlider(activity, 200f)
        assertEquals(55, prefs.getInt("background_alpha_in_app", 0))
        assertNull(activity.supportFragmentManager.findFragmentByTag("ProVersionDialogFragment"))

        // Icon frames are the other pro setting: choosing the rounded frame stores iconFrame 3 for
        // widget 805, again without the pro dialog.
        addWidget(805)
        open(activity, R.id.nav_widget_layout, app.getString(R.string.layout_icon_frame_rounded))
        clickText(activity.window.decorView, app.getString(R.string.layout_icon_frame_rounded))
        // The row is written off the main thread, so this polls until it changes.
        idleUntil(what = "rounded frame stored") { widget(805).iconFrame == 3 }
        assertNull(activity.supportFragmentManager.findFragmentByTag("ProVersionDialogFragment"))
    }

    @Test
    fun pendingPurchaseShowsRefreshAndLeavesProOff() {
        val activity = launch().get()
        open(activity, R.id.nav_pro_version, app.getString(R.string.pro_version_button_upgrade))
        // State 4 is pending: purchase_pending is stored, but pro stays off.
        playReports(4)
        assertTrue(prefs.getBoolean("purchase_pending", false))
        assertFalse(proOn)
        val refresh = app.getString(R.string.pro_version_button_refresh)
        // While the purchase is pending, the screen offers Refresh instead of Upgrade.
        idleUntil(what = "Refresh") { refresh in composeTexts(activity.window.decorView) }
        // Refresh asks Play again; Play is absent here, so the app says billing is unavailable
        clickText(activity.window.decorView, refresh); idle()
        assertNotNull(dialog(activity, "ErrorDialogFragment"))
        assertFalse(proOn)
    }

    @Test
    fun lostProPutsFreeValuesBack() {
        // set up while pro: transparent background, rounded icon frames
        prefs.edit().putInt("background_alpha", 30).putInt("background_alpha_in_app", 30).putInt("icon_frame", 3).commit()
        // The widget is drawn through Glance on WorkManager, which Robolectric does not start on
        // its own.
        startWorkManager()
        addWidget(806)
        sendWidgetUpdate(806)
        // Image count of the widget drawn with frame 3, taken once its texts are rendered; after
        // the reset it must drop by one.
        val framedImages = images(awaitWidget(806) { viewTexts(it).isNotEmpty() })
        val controller = launch()
        playReports(0)
        assertTrue(proOn)

        // No purchases reported: pro goes off and background_alpha, background_alpha_in_app and
        // icon_frame return to 128, 128 and 0; -1 as the default would show a key that is missing.
        playReports()
        assertFalse(proOn)
        assertEquals(listOf(128, 128, 0), listOf("background_alpha", "background_alpha_in_app", "icon_frame").map { prefs.getInt(it, -1) })
        // The stored widget row is reset too, and the widget is then redrawn from it.
        idleUntil(what = "widget reset") { widget(806).let { it.backgroundAlpha == 128 && it.iconFrame == 0 } }
        awaitWidget(806) { images(it) == framedImages - 1 } // redrawn without the tile's frame

        // Same controller as before the change; get() returns the activity it now holds.
        val activity = controller.get()
        assertTrue(activity.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_pro_version).isVisible)
        assertEquals(1, banner(activity).size)
        open(activity, R.id.nav_widget_layout, app.getString(R.string.layout_icon_frame_rounded))
        // The rounded frame is locked again: tapping it opens the pro dialog, and the stored frame
        // stays 0.
        clickText(activity.window.decorView, app.getString(R.string.layout_icon_frame_rounded)); idle()
        assertNotNull("locked again", activity.supportFragmentManager.findFragmentByTag("ProVersionDialogFragment"))
        assertEquals(0, widget(806).iconFrame)
    }

    @Test
    fun interstitialAfterMoreThanFiveTileActionsAndFiveMinutes() {
        // Six minutes back (6 * 60 * 1000 = 360000 ms), past the five-minute gap.
        val longAgo = System.currentTimeMillis() - 6 * 60 * 1000
        // Five actions so far and two interstitials since the last review prompt; at five, the
        // next test shows, the review flow comes instead.
        prefs.edit().putLong("last_interstitial", longAgo).putInt("actions_since_last_interstitial", 5)
            .putInt("interstitials_since_last_rate", 2).commit()
        val activity = launch().get()
        assertEquals(app.getString(R.string.ad_banner_id), banner(activity).single().adUnitId)
        assertEquals("five actions: none yet", 5, prefs.getInt("actions_since_last_interstitial", 0))

        // The sixth action; the interstitial then shows at the next screen change, not at the tap
        // itself.
        SettingGps.trigger(activity) // one more tile tap
        open(activity, R.id.nav_info, app.getString(R.string.info_privacy_policy))
        // The interstitial was shown: the action count reset to 0, interstitials since the last
        // review went from 2 to 3, and its time moved to now.
        assertEquals(0, prefs.getInt("actions_since_last_interstitial", -1))
        assertEquals(3, prefs.getInt("interstitials_since_last_rate", 0))
        assertTrue(prefs.getLong("last_interstitial", 0) > longAgo)

        // Six actions again, but the last interstitial was just now, so opening a screen must
        // leave the count at 6.
        prefs.edit().putInt("actions_since_last_interstitial", 6).commit()
        open(activity, R.id.nav_pro_version, app.getString(R.string.pro_version_button_upgrade))
        assertEquals("within five minutes: none", 6, prefs.getInt("actions_since_last_interstitial", 0))
    }

    @Test
    fun everyFifthTimeTheReviewFlowInstead() {
        // Counted against a baseline because ReviewExceptions recorded in earlier tests may still
        // be there.
        fun reviewFailures() = FirebaseCrashlytics.getInstance().recordedExceptions.count { it is ReviewException }
        val failuresBefore = reviewFailures()
        // Five interstitials since the last review prompt, with the other conditions met, so the
        // review flow runs instead of an interstitial.
        prefs.edit().putLong("last_interstitial", System.currentTimeMillis() - 6 * 60 * 1000)
            .putInt("actions_since_last_interstitial", 6).putInt("interstitials_since_last_rate", 5).commit()
        // Launch alone is enough, and both counters drop to 0.
        launch()
        assertEquals(0, prefs.getInt("interstitials_since_last_rate", -1))
        assertEquals(0, prefs.getInt("actions_since_last_interstitial", -1))
        // the real review client answers that Play is absent; the app logs it
        idleUntil(what = "review failure logged") { reviewFailures() > failuresBefore }
    }
}
