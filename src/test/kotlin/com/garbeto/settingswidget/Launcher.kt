/*
 * A single Robolectric run that plays both user and host. It launches MainActivity and prints its
 * drawer and Home tiles. It then binds widget 42, drives the configure screen through its pickers,
 * tile taps and menu items, sends the widget update and prints the widget's rows with their on/off
 * colour. The private helpers simulate input (tapTile, pick), split the widget's view tree into
 * rows (rows) and render views to PNG files (screenshot). Nothing here asserts directly; the run
 * fails when a helper or a wait throws.
 */
package com.garbeto.settingswidget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import com.garbeto.common.CommonDependencies
import com.garbeto.settingswidget.TestSupport.app
import com.garbeto.settingswidget.TestSupport.awaitWidget
import com.garbeto.settingswidget.TestSupport.clickText
import com.garbeto.settingswidget.TestSupport.composeTexts
import com.garbeto.settingswidget.TestSupport.composeViews
import com.garbeto.settingswidget.TestSupport.idle
import com.garbeto.settingswidget.TestSupport.idleUntil
import com.garbeto.settingswidget.TestSupport.nodes
import com.garbeto.settingswidget.TestSupport.onBackgroundThread
import com.garbeto.settingswidget.TestSupport.sendWidgetUpdate
import com.garbeto.settingswidget.TestSupport.textsOf
import com.garbeto.settingswidget.TestSupport.viewTexts
import com.garbeto.settingswidget.database.WidgetEntity
import com.garbeto.settingswidget.main.MainActivity
import com.garbeto.settingswidget.widget.SettingsWidgetProvider
import com.google.android.material.navigation.NavigationView
import kotlinx.coroutines.flow.first
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app with Robolectric as the phone, doing the host's part only: a launcher opens MainActivity, then a
 * home screen adds a SettingsWidget. Prints what the screens show and writes screenshots to target/.
 * Run: mvn -B test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {

    @Test
    fun start() {
        TestSupport.startWorkManager()

        // the launcher: MAIN/LAUNCHER to the app's launcher activity
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setComponent(ComponentName(app, MainActivity::class.java))
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when it returns.
        val main = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // Home's tiles are Compose content that appears only after the main looper runs, hence the
        // wait for any Compose text.
        idleUntil(what = "Home") { composeTexts(main.window.decorView).isNotEmpty() }
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        println("=== The app, opened from the launcher ===")
        println("Toolbar title: ${main.supportActionBar?.title}")
        // Hidden items are skipped, and title!! expects every visible item to have a title.
        println("Drawer items:  " + (0 until menu.size()).map(menu::getItem).filter { it.isVisible }.joinToString(", ") { it.title!! })
        println("Tiles on Home: " + composeTexts(main.window.decorView).joinToString(", "))
        println("Screenshot:    " + screenshot(main.window.decorView, "main-window.png"))

        // the home screen: binds a new widget id (a 4 x 2 cell widget), starts the widget's configure activity
        val widgetId = 42
        // These minimum sizes, 300 x 160 dp, are reused at the end to lay out the widget view for
        // its screenshot.
        val info = AppWidgetProviderInfo().apply {
            provider = ComponentName(app, SettingsWidgetProvider::class.java); minWidth = 300; minHeight = 160
        }
        // The provider is installed and id 42 bound to it before configuration starts, as a home
        // screen does.
        shadowOf(AppWidgetManager.getInstance(app)).apply { addInstalledProvider(info); addBoundWidget(widgetId, info) }
        // The same activity receives ACTION_APPWIDGET_CONFIGURE with the widget id, and the wait
        // below expects it to show configuration instead of Home.
        val configure = Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(ComponentName(app, MainActivity::class.java))
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        val config = Robolectric.buildActivity(MainActivity::class.java, configure).setup().get()
        idleUntil(what = "configuration") { composeTexts(config.window.decorView).isNotEmpty() }
        println()
        println("=== Adding widget $widgetId: ${config.supportActionBar?.title} ===")
        // the user: 2 rows, 3 columns, six tiles, continue, save
        pick(config, R.id.row_count_picker, 2)
        pick(config, R.id.column_count_picker, 3)
        // Six tiles fill the 2 x 3 grid chosen above.
        for (tile in listOf("Wi-Fi", "Bluetooth", "Location", "Auto-rotate", "Hotspot", "Sound")) tapTile(config.window.decorView, tile)
        println("Picked:        2 rows x 3 columns, " + config.findViewById<TextView>(R.id.free_capacity).text)
        // clickMenuItem goes through the activity's options-menu handling, as a tap on the toolbar
        // action would.
        shadowOf(config).clickMenuItem(R.id.action_continue)
        idle()
        println("Then:          ${config.supportActionBar?.title}, save")
        shadowOf(config).clickMenuItem(R.id.action_save)
        // Saving ends by finishing the activity, and the save runs asynchronously, so the test
        // waits on isFinishing.
        idleUntil(what = "saved") { config.isFinishing }
        println("Result:        " + if (shadowOf(config).resultCode == Activity.RESULT_OK) "RESULT_OK" else "cancelled")

        // the home screen, on RESULT_OK: APPWIDGET_UPDATE to the widget's provider, then shows its views
        sendWidgetUpdate(widgetId)
        // At least six TextViews are awaited, one per tile chosen.
        val view = awaitWidget(widgetId) { viewTexts(it).size >= 6 }
        // The stored row supplies activeColor; each tile's text colour is compared with it to
        // print on or off.
        val row = onBackgroundThread { CommonDependencies.widgetDaoDelegate.get(widgetId).first() as WidgetEntity }
        println()
        println("=== Widget $widgetId on the home screen ([on] = drawn in the active colour) ===")
        for (tiles in rows(view)) println("  " + tiles.joinToString("  |  ") { "${it.text} [${if (it.currentTextColor == row.activeColor) "on" else "off"}]" })
        // The widget view is laid out at the provider's minimum size before drawing; it has no
        // size of its own from a window.
        println("Screenshot:    " + screenshot(view, "widget.png", info.minWidth, info.minHeight))
    }

    /** Scrolls the tile grid until [text] shows, then taps it. */
    private fun tapTile(root: View, text: String) {
        // Up to ten rounds: each round taps when a clickable node carries the text, else scrolls
        // 150 px down and idles. After ten failures it throws.
        repeat(10) {
            val nodes = composeViews(root).flatMap(::nodes)
            // The text must sit on a node that itself has OnClick, so a label outside a clickable
            // tile doesn't count.
            if (nodes.any { SemanticsActions.OnClick in it.config && text in textsOf(it) }) {
                clickText(root, text); idle(); return
            }
            // first throws NoSuchElementException if no node can scroll.
            nodes.first { SemanticsActions.ScrollBy in it.config }.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 150f)
            idle()
        }
        throw AssertionError("no tile '$text'")
    }

    /** Turns a number picker to [value], as a finger does. */
    private fun pick(activity: Activity, id: Int, value: Int) {
        val picker = activity.findViewById<NumberPicker>(id)
        val old = picker.value
        // Setting NumberPicker.value from code does not call its change listener, so the shadow's
        // stored listener is called with old and new values, as a turn by hand would.
        picker.value = value
        shadowOf(picker).onValueChangeListener.onValueChange(picker, old, value)
        idle()
    }

    /** The widget's rows (the LinearLayouts in its vertical LinearLayout), each as its tiles' names. */
    private fun rows(v: View): List<List<TextView>> {
        // Collects every TextView depth-first in child order; any other view that is not a
        // ViewGroup adds nothing.
        fun texts(v: View): List<TextView> = (v as? TextView)?.let(::listOf)
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()
        // The first vertical LinearLayout depth-first, checking the view itself before its
        // children.
        fun column(v: View): LinearLayout? = (v as? LinearLayout)?.takeIf { it.orientation == LinearLayout.VERTICAL }
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { column(g.getChildAt(it)) } }
        // With no vertical LinearLayout, all TextViews form one row.
        val column = column(v) ?: return listOf(texts(v))
        // Each child of that column is one row, and its TextViews are its tiles.
        return (0 until column.childCount).map { texts(column.getChildAt(it)) }
    }

    /** Draws [view] into a PNG in target/ (a widget's view is first laid out at its size in dp). */
    private fun screenshot(view: View, name: String, widthDp: Int = 0, heightDp: Int = 0): String {
        // Only the widget passes sizes; an activity's decor view is already laid out by its
        // window. For example, density 2 turns 300 x 160 dp into 600 x 320 px.
        if (widthDp > 0) {
            val density = view.resources.displayMetrics.density
            view.measure(
                View.MeasureSpec.makeMeasureSpec((widthDp * density).toInt(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((heightDp * density).toInt(), View.MeasureSpec.EXACTLY)
            )
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        // createBitmap throws for a zero width or height, so the view must have been laid out.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // A relative path, so target/ resolves against the working directory of the test run.
        val file = File("target", name)
        file.parentFile!!.mkdirs()
        // PNG is lossless, so the quality 100 is ignored.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }
}
