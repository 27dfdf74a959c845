/*
 * Robolectric tests of MainActivity as the launcher opens it. launch builds the activity and waits
 * for Home's Compose text. The MainActivity extensions read the toolbar title, the fragment in
 * fragment_container_bottom and the drawer, and simulate a drawer tap. tap sends a touch to a
 * Compose node. Before each test every stored widget row is deleted, so the drawer's widget
 * screens are expected as their empty fragments.
 */
package com.garbeto.settingswidget

import android.content.ComponentName
import android.content.Intent
import android.media.AudioManager
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.garbeto.common.info.CommonInfoFragment
import com.garbeto.common.widget.widgetconfig.items.WidgetConfigItemsEmptyFragment
import com.garbeto.common.widget.widgetconfig.layout.WidgetLayoutEmptyFragment
import com.garbeto.common.widget.widgetconfig.order.WidgetConfigOrderEmptyFragment
import com.garbeto.common.CommonDependencies
import com.garbeto.settingswidget.TestSupport.app
import com.garbeto.settingswidget.TestSupport.composeTexts
import com.garbeto.settingswidget.TestSupport.composeViews
import com.garbeto.settingswidget.TestSupport.idle
import com.garbeto.settingswidget.TestSupport.idleUntil
import com.garbeto.settingswidget.TestSupport.nodes
import com.garbeto.settingswidget.TestSupport.onBackgroundThread
import com.garbeto.settingswidget.TestSupport.textsOf
import com.garbeto.settingswidget.home.HomeFragment
import com.garbeto.settingswidget.main.MainActivity
import com.garbeto.settingswidget.proversion.ProVersionFragment
import com.garbeto.settingswidget.settings.SettingShortcutHolder
import com.garbeto.settingswidget.settings.supportedSettings
import com.garbeto.settingswidget.widget.widgetconfig.colorswitch.ColorSwitchFragment
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main window as the launcher opens it: the drawer's screens, the back key, and the tiles on Home. */
@RunWith(RobolectricTestRunner::class)
class MainWindowTest {

    @Before
    fun noWidgets() {
        TestSupport.restartComposeDispatcher()
        // An empty id array keeps no ids, so every stored widget row is deleted.
        onBackgroundThread { CommonDependencies.widgetDaoDelegate.deleteIfNotContainedIn(intArrayOf()) }
    }

    private fun launch(): MainActivity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(ComponentName(app, MainActivity::class.java))
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { a ->
            idleUntil(what = "Home") { composeTexts(a.window.decorView).isNotEmpty() }
        }
    }

    private fun MainActivity.title() = findViewById<Toolbar>(R.id.toolbar).title.toString()
    /**
     * Null while no fragment is attached to the bottom container.
     */
    private fun MainActivity.screen(): Fragment? = supportFragmentManager.findFragmentById(R.id.fragment_container_bottom)
    private fun MainActivity.drawer() = findViewById<DrawerLayout>(R.id.drawer_layout)

    /** The drawer slides as frames are drawn: draws frames until it is closed. */
    private fun MainActivity.awaitDrawerClosed() = idleUntil(what = "drawer closed") {
        // The decor view must have a size, since createBitmap rejects zero width or height.
        window.decorView.run { draw(Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888))) }
        !drawer().isDrawerOpen(GravityCompat.START)
    }

    /** Taps the drawer's item [title]. */
    private fun MainActivity.selectInDrawer(title: String) {
        // Opened without animation, so its item list is laid out at once for the search.
        drawer().openDrawer(GravityCompat.START, false)
        fun find(v: View): View? = if (v is TextView && v.text.toString() == title) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The NavigationView's first child is its menu RecyclerView, which binds views only for
        // items in view; this is why the search scrolls.
        val list = (findViewById<ViewGroup>(R.id.nav_view)).getChildAt(0) as RecyclerView
        // scrolls the drawer's list, as a finger would, until the item shows
        idleUntil(what = "drawer item $title") { find(list) != null || run { list.scrollBy(0, 100); false } }
        // Searched again from nav_view after the list has settled.
        var item = find(findViewById(R.id.nav_view))!!
        // The match is the title TextView; climbing through its parents reaches the item view that
        // holds the click listener.
        while (!item.hasOnClickListeners()) item = item.parent as View
        item.performClick()
    }

    /** As a finger does: down and up on the middle of the Compose element that shows [text]. */
    private fun tap(root: View, text: String) {
        // Pairs each semantics node with its ComposeView. Among nodes holding the text, the one
        // with the fewest texts is the innermost, so the tap hits that element and not a
        // container. minBy throws when none matches.
        val (view, node) = composeViews(root).flatMap { c -> nodes(c).map { c to it } }
            .filter { text in textsOf(it.second) }.minBy { textsOf(it.second).size }
        val at = node.boundsInRoot.center
        val t = SystemClock.uptimeMillis()
        // Both events share downTime t and are 50 ms apart, one gesture short enough to count as a
        // tap and not a long press.
        for ((action, time) in listOf(MotionEvent.ACTION_DOWN to t, MotionEvent.ACTION_UP to t + 50)) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, time, action, at.x, at.y, 0))
        }
        idle()
    }

    @Test
    fun theDrawerOpensEachScreenAndTheTitleFollows() {
        val activity = launch()
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        // Home comes last, so the loop also covers returning to Home from another screen.
        val screens = listOf(
            R.id.nav_color_switch to ColorSwitchFragment::class.java, R.id.nav_widget_layout to WidgetLayoutEmptyFragment::class.java,
            R.id.nav_widget_order to WidgetConfigOrderEmptyFragment::class.java, R.id.nav_widget_items to WidgetConfigItemsEmptyFragment::class.java,
            R.id.nav_pro_version to ProVersionFragment::class.java, R.id.nav_info to CommonInfoFragment::class.java,
            R.id.nav_home to HomeFragment::class.java,
        )
        for ((item, screen) in screens) {
            activity.selectInDrawer(menu.findItem(item).title.toString())
            // The fragment is swapped asynchronously after the click, hence the wait.
            idleUntil(what = "${menu.findItem(item).title}") { screen.isInstance(activity.screen()) }
            idle()
            assertEquals(menu.findItem(item).title.toString(), activity.title())
            assertTrue(menu.findItem(item).isChecked)
            // The drawer must be closed before Compose texts are read and before the next round
            // opens it again.
            activity.awaitDrawerClosed()
            assertTrue(screen.simpleName, composeTexts(activity.window.decorView).isNotEmpty())
        }
    }

    @Test
    fun theBackKeyClosesTheDrawerThenGoesHomeThenFinishes() {
        val activity = launch()
        activity.selectInDrawer("Info")
        idleUntil(what = "Info") { activity.screen() is CommonInfoFragment }
        activity.awaitDrawerClosed()
        // The drawer is reopened so that the first back press has it to close.
        activity.drawer().openDrawer(GravityCompat.START, false)

        @Suppress("DEPRECATION") activity.onBackPressed()
        activity.awaitDrawerClosed()
        // The first back press only closes the drawer; the screen stays Info.
        assertTrue(activity.screen() is CommonInfoFragment)

        @Suppress("DEPRECATION") activity.onBackPressed()
        // The second press on a screen other than Home goes back to Home instead of finishing.
        idleUntil(what = "Home") { activity.screen() is HomeFragment }
        idle()
        assertEquals("Home", activity.title())
        assertFalse(activity.isFinishing)

        @Suppress("DEPRECATION") activity.onBackPressed()
        // Only a back press on Home finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun homeShowsTheSupportedTilesWithTheirStatesAndATapTriggersTheTile() {
        // Manual mode with 128 on the 0 to 255 scale gives about half brightness, the "50 %"
        // checked below.
        Settings.System.putInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
        Settings.System.putInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 128)
        // Vibrate mode gives the "Vibrate" text checked below.
        app.getSystemService(AudioManager::class.java).ringerMode = AudioManager.RINGER_MODE_VIBRATE
        // the tiles' states are kept in objects that outlive a test: bring them to this test's system, as the loop does
        onBackgroundThread { SettingShortcutHolder.update() }

        val activity = launch()
        val shown = composeTexts(activity.window.decorView)
        // Only the tiles composed so far are read, at least nine, and they must match the first
        // supported settings in order.
        assertTrue(shown.toString(), shown.size >= 9)
        assertEquals(supportedSettings.map { it.displayName.value }.take(shown.size), shown)
        assertTrue(shown.toString(), "Vibrate" in shown && "50 %" in shown)

        tap(activity.window.decorView, "Location")
        // nextStartedActivity returns the last intent started through the application; a Location
        // tap must open the location source settings.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started?.action)
    }
}
