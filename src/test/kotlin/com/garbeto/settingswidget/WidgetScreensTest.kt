/*
 * Robolectric tests that drive MainActivity's drawer screens for widget colours, layout, tile
 * order and tile choice, then check what lands in the preferences and in the stored widget rows.
 * Each test binds widgets and stores them through the app's saver. It then opens the activity on a
 * drawer item and works the screen through Compose semantics actions or plain view clicks. Screens
 * load and save asynchronously, so every check polls with idleUntil rather than asserting right
 * after an action. The companion helpers find Compose nodes by walking past label texts in order,
 * so a label path picks one slider or option among several alike.
 */
package com.garbeto.settingswidget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import com.garbeto.common.CommonDependencies
import com.garbeto.common.CommonDependencies.prefsHandler
import com.garbeto.common.proversion.CommonProVersionFragment
import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigState
import com.garbeto.common.widget.widgetconfig.colorswitch.getPrimaryFromAccentColor
import com.garbeto.common.widget.widgetconfig.layout.Size
import com.garbeto.settingswidget.TestSupport.app
import com.garbeto.settingswidget.TestSupport.bindWidget
import com.garbeto.settingswidget.TestSupport.clickText
import com.garbeto.settingswidget.TestSupport.composeTexts
import com.garbeto.settingswidget.TestSupport.composeViews
import com.garbeto.settingswidget.TestSupport.idleUntil
import com.garbeto.settingswidget.TestSupport.nodes
import com.garbeto.settingswidget.TestSupport.onBackgroundThread
import com.garbeto.settingswidget.TestSupport.viewTexts
import com.garbeto.settingswidget.WidgetConfigTest.Companion.bottom
import com.garbeto.settingswidget.WidgetConfigTest.Companion.capacity
import com.garbeto.settingswidget.WidgetConfigTest.Companion.drag
import com.garbeto.settingswidget.WidgetConfigTest.Companion.menu
import com.garbeto.settingswidget.WidgetConfigTest.Companion.pick
import com.garbeto.settingswidget.WidgetConfigTest.Companion.storedWidget
import com.garbeto.settingswidget.WidgetConfigTest.Companion.top
import com.garbeto.settingswidget.main.MainActivity
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigOperation
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigSaverDelegate
import com.garbeto.settingswidget.widget.widgetconfig.colorswitch.ColorSwitchFragment
import com.garbeto.settingswidget.widget.widgetconfig.layout.WidgetLayoutFragment
import com.garbeto.settingswidget.widget.widgetconfig.order.WidgetConfigOrderUpdateFragment
import com.garbeto.settingswidget.widget.widgetconfig.settings.WidgetConfigSettingsUpdateFragment
import com.google.android.material.internal.NavigationMenuItemView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The drawer's widget screens of MainActivity: colours, layout, order, size and tiles. */
@RunWith(RobolectricTestRunner::class)
class WidgetScreensTest {

    @Before
    fun clearState() {
        // Runs before every test, so no Compose work from an earlier test reaches this one.
        TestSupport.restartComposeDispatcher()
        // Rows live in one database for the whole run; passing an empty id array keeps none of
        // them, so each test starts with only the widgets it adds.
        onBackgroundThread { CommonDependencies.widgetDaoDelegate.deleteIfNotContainedIn(intArrayOf()) }
    }

    @Test
    fun colorsWithoutWidgetEditTheAppDefaultAndTransparencyNeedsPro() {
        // With no widget stored, the colour screen edits the app's own colours, and no list of
        // widgets comes first.
        val a = open(R.id.nav_color_switch)
        idleUntil(what = "sliders") { bottom(a) is ColorSwitchFragment && "Transparency" in composeTexts(a.window.decorView) }
        // Read before any slider moves, so the check after the pro dialog can show the alpha was
        // left as it was.
        val alpha = prefsHandler.readBackgroundAlphaInApp()

        // Setting the Red slider to 200 changes only the red channel of the in-app accent.
        slide(a, 200f, "Red")
        idleUntil(what = "accent") { Color.red(prefsHandler.readAccentColorInApp()) == 200 }
        val accent = prefsHandler.readAccentColorInApp()
        // The toolbar is painted with the primary colour derived from the new accent, not with the
        // accent itself.
        assertEquals(getPrimaryFromAccentColor(accent), (a.findViewById<Toolbar>(R.id.toolbar).background as ColorDrawable).color)
        val drawerColors = a.findViewById<NavigationView>(R.id.nav_view).itemTextColor!!
        // The checked drawer entry's text uses the accent unchanged.
        assertEquals(accent, drawerColors.getColorForState(intArrayOf(android.R.attr.state_checked), 0))

        // Transparency is a pro feature: moving it opens the pro dialog and must not write the
        // alpha.
        slide(a, 100f, "Transparency")
        val dialog = a.supportFragmentManager.findFragmentByTag("ProVersionDialogFragment") as DialogFragment
        assertEquals(alpha, prefsHandler.readBackgroundAlphaInApp())
        (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The dialog's positive button leads to the pro screen.
        idleUntil(what = "pro screen") { bottom(a) is CommonProVersionFragment }
    }

    @Test
    fun colorsOfTickedWidgetsAndDefaultAreStored() {
        TestSupport.startWorkManager()
        // This fallback accent is what a newly saved widget takes as its active colour; widget 2
        // keeps it at the end because it is never ticked.
        prefsHandler.saveAccentColorFallback(Color.rgb(10, 20, 30))
        // The list title comes from rows × columns, so this widget is listed as "Widget 2×2".
        addWidget(1, 2, 2, listOf("SettingWifi", "SettingDate", EMPTY, EMPTY))
        addWidget(2, 1, 1, listOf("SettingWifi"))
        TestSupport.sendWidgetUpdate(1, 2) // as the home screen does once a widget is added
        // Waits until widget 1 is first drawn, so the final colour check sees a redraw and not the
        // first draw.
        TestSupport.awaitWidget(1) { w -> label(w, "Date") != null }
        val a = open(R.id.nav_color_switch)
        tick(a, "Widget 2×2")
        tick(a, app.getString(R.string.color_switch_item_default))
        menu(a, R.id.action_continue)
        // The screen starts from the first ticked widget, and the ticked default takes its colours.
        idleUntil(what = "colours loaded") { bottom(a) is ColorSwitchFragment && prefsHandler.readAccentColorInApp() == Color.rgb(10, 20, 30) }

        // Red moves from 10 to 200 while green 20 and blue 30 stay, giving Color.rgb(200, 20, 30)
        // for the ticked widget and the ticked default.
        slide(a, 200f, "Red")
        // The path skips past "Inactive color" and then past the next "Black / white", which picks
        // the inactive slider and not the background one.
        slide(a, 50f, "Inactive color", "Black / white")
        slide(a, 90f, "Background", "Black / white")
        // Waits on the last value moved, since each slider writes in the background.
        idleUntil(what = "stored colours") { storedWidget(1)!!.backgroundBlackWhite == 90 }
        val one = storedWidget(1)!!
        assertEquals(Color.rgb(200, 20, 30) to 50, one.activeColor to one.inactiveBlackWhite)
        assertEquals(Color.rgb(10, 20, 30), storedWidget(2)!!.activeColor)
        assertEquals(Color.rgb(200, 20, 30), prefsHandler.readAccentColorInApp())
        // The ticked default copies all three values into the in-app preferences.
        assertEquals(50 to 90, prefsHandler.readColorInactiveBlackWhiteInApp() to prefsHandler.readBackgroundBlackWhiteInApp())
        // the widget on the home screen is redrawn: its inactive tile label in the new grey
        TestSupport.awaitWidget(1) { w -> label(w, "Date")?.currentTextColor == Color.rgb(50, 50, 50) }
    }

    @Test
    fun colorsOfAWidgetWithoutTheDefaultLeaveTheAppColors() {
        addWidget(1, 1, 1, listOf("SettingWifi"))
        val accent = prefsHandler.readAccentColorInApp()
        val a = open(R.id.nav_color_switch)
        tick(a, "Widget 1×1")
        menu(a, R.id.action_continue)
        // the screen's model saves the widget's colours as fallbacks once it has read them
        idleUntil(what = "colours loaded") { bottom(a) is ColorSwitchFragment && prefsHandler.contains("active_color") }
        slide(a, 200f, "Red")
        idleUntil(what = "stored colour") { Color.red(storedWidget(1)!!.activeColor) == 200 }
        assertEquals(accent, prefsHandler.readAccentColorInApp())
    }

    @Test
    fun layoutOfOneWidgetIsStoredAndPreviewed() {
        addWidget(1, 1, 2, listOf("SettingWifi", "SettingGps"))
        // With a single widget, the layout screen opens it directly, with no list to tick.
        val a = open(R.id.nav_widget_layout)
        // The screen's model saves its starting values as fallbacks once the widget is read.
        idleUntil(what = "layout screen") { bottom(a) is WidgetLayoutFragment && prefsHandler.contains("text_visible") && "Show text" in composeTexts(a.window.decorView) }
        // The preview sits in the top fragment and starts with tile names shown.
        assertTrue("Wi-Fi" in composeTexts(top(a)!!.requireView()))

        clickText(a.window.decorView, "Show text")
        clickAfter(a, "Big", "Text size")
        clickAfter(a, "Circle", "Icon frame")
        clickAfter(a, "Max", "Icon size")
        // Waits on the last option clicked, because the earlier ones are written before it.
        idleUntil(what = "stored layout") { storedWidget(1)!!.iconSize == Size.MAX.value }
        val row = storedWidget(1)!!
        // Circle is stored as icon frame 4, so a later unchanged 4 shows the frame was not
        // rewritten.
        assertEquals(listOf(false, Size.BIG.value, 4), listOf(row.textVisible, row.textSize, row.iconFrame))
        idleUntil(what = "preview without text") { "Wi-Fi" !in composeTexts(top(a)!!.requireView()) }

        // Rounded is a pro option: choosing it opens the pro dialog and keeps frame 4.
        clickAfter(a, "Rounded", "Icon frame")
        idleUntil(what = "pro dialog") { a.supportFragmentManager.findFragmentByTag("ProVersionDialogFragment") != null }
        assertEquals(4, storedWidget(1)!!.iconFrame)
    }

    @Test
    fun layoutOfSeveralWidgetsChosenFromTheList() {
        addWidget(1, 1, 2, listOf("SettingWifi", "SettingGps"))
        addWidget(2, 1, 1, listOf("SettingWifi"))
        // Two widgets bring up a multi-choice list; every ticked widget receives the same change.
        val a = open(R.id.nav_widget_layout)
        tick(a, "Widget 1×2")
        tick(a, "Widget 1×1")
        menu(a, R.id.action_continue)
        idleUntil(what = "layout screen") { bottom(a) is WidgetLayoutFragment && prefsHandler.contains("text_visible") && "Small" in composeTexts(a.window.decorView) }
        clickAfter(a, "Small", "Text size")
        idleUntil(what = "both stored") { listOf(1, 2).all { storedWidget(it)!!.textSize == Size.SMALL.value } }
    }

    @Test
    fun emptyHintsGiveWayToAnAddedWidget() {
        val a = open(R.id.nav_widget_layout)
        // With no widget stored, the screen shows a hint instead of a form.
        idleUntil(what = "layout hint") { "No widgets yet" in composeTexts(a.window.decorView) }
        addWidget(3, 1, 1, listOf("SettingWifi"))
        // Adding widget 3 while the screen is open replaces the hint with that widget's layout.
        idleUntil(what = "layout of the new widget") { bottom(a) is WidgetLayoutFragment }
        nav(a, R.id.nav_widget_order)
        // The order screen's list leaves out 1×1 widgets, so widget 3 alone still gives its hint.
        idleUntil(what = "order hint") { "Only 1×1 widgets" in composeTexts(a.window.decorView) }
    }

    @Test
    fun orderOfAChosenWidgetIsStoredOnDrop() {
        addWidget(1, 2, 2, listOf("SettingWifi", "SettingGps", "SettingDate", EMPTY))
        addWidget(2, 1, 2, listOf("SettingWifi", "SettingGps"))
        addWidget(3, 1, 1, listOf("SettingWifi"))
        val a = open(R.id.nav_widget_order)
        // Widget 3 (1×1) is missing here too; only widgets with more than one tile can be
        // reordered.
        idleUntil(what = "list") { gridTexts(a) == listOf("Widget 2×2", "Widget 1×2") }
        openListItem(a, "Widget 2×2")
        idleUntil(what = "order screen") { bottom(a) is WidgetConfigOrderUpdateFragment && "Wi-Fi" in composeTexts(a.window.decorView) }
        val stored = listOf("SettingWifi", "SettingGps", "SettingDate", EMPTY)
        // let go outside the grid: the preview goes back, nothing is stored
        drag(bottom(a)!!.requireView(), "Wi-Fi", "Date", drop = false)
        assertEquals(listOf("Wi-Fi", "Location", "Date"), composeTexts(bottom(a)!!.requireView()).take(3))
        assertEquals(stored, storedWidget(1)!!.settingNameList)

        // Dropping Wi-Fi on Date moves Wi-Fi into the third slot and shifts Location and Date one
        // place left, giving [Gps, Date, Wifi, EMPTY].
        drag(bottom(a)!!.requireView(), "Wi-Fi", "Date")
        idleUntil(what = "stored order") { storedWidget(1)!!.settingNameList == listOf("SettingGps", "SettingDate", "SettingWifi", EMPTY) }
    }

    @Test
    fun sizeAndTilesOfAChosenWidgetAreStoredAtOnce() {
        addWidget(1, 1, 1, listOf("SettingWifi"))
        addWidget(2, 1, 2, listOf("SettingWifi", "SettingGps"))
        val a = open(R.id.nav_widget_items)
        idleUntil(what = "list") { gridTexts(a).size == 2 }
        openListItem(a, "Widget 1×1")
        idleUntil(what = "tiles") { bottom(a) is WidgetConfigSettingsUpdateFragment && "Mobile data" in composeTexts(a.window.decorView) }

        // Widget 1 is 1×1 and already holds Wi-Fi, so a second tile is refused with a toast.
        clickText(a.window.decorView, "Mobile data")
        idleUntil(what = "toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.widget_config_maximum_reached) }
        // Two rows give two slots, so Mobile data now fits in the second.
        pick(a, R.id.row_count_picker, "2")
        idleUntil(what = "rows") { storedWidget(1)!!.rowCount == 2 }
        clickText(a.window.decorView, "Mobile data")
        idleUntil(what = "tile") { storedWidget(1)!!.settingNameList == listOf("SettingWifi", "SettingMobileData") }
        assertEquals("Selected: 2 of 2", capacity(a))
        clickText(a.window.decorView, "Wi-Fi")
        // Unticking leaves the empty placeholder in Wi-Fi's slot, so Mobile data keeps its
        // position.
        idleUntil(what = "untick") { storedWidget(1)!!.settingNameList == listOf(EMPTY, "SettingMobileData") }
        // Widget 2 was never opened and keeps its tiles.
        assertEquals(listOf("SettingWifi", "SettingGps"), storedWidget(2)!!.settingNameList)
    }

    private companion object {
        /**
         * Id stored for an empty slot in a widget's tile list.
         */
        const val EMPTY = "item_empty_placeholder"

        /** A widget as adding it leaves it: bound on the home screen and stored through the app's saver. */
        fun addWidget(id: Int, rows: Int, columns: Int, tiles: List<String>) {
            // Bound before the row is saved, as the home screen does before the configuration
            // saves.
            bindWidget(id)
            onBackgroundThread {
                // Written off the main thread through the same saver and insert operation the app
                // uses.
                WidgetConfigSaverDelegate().saveWidgetConfig(CommonWidgetConfigState(id, rows, columns, tiles.toMutableList()), WidgetConfigOperation.Insert)
            }
        }

        /**
         * Lets start-up work settle before the drawer tap.
         */
        fun open(navItem: Int): MainActivity =
            Robolectric.buildActivity(MainActivity::class.java).setup().get().also { TestSupport.idle(); nav(it, navItem) }

        /** Taps a drawer item as the user does. */
        fun nav(a: MainActivity, navItem: Int) {
            // Finds the drawer entry by menu id; first throws when the entry is missing.
            views(a.findViewById(R.id.nav_view)).filterIsInstance<NavigationMenuItemView>().first { it.itemData.itemId == navItem }.performClick()
            TestSupport.idle()
        }

        /**
         * A missing grid gives an empty list, so polls can run before the list is shown.
         */
        fun gridTexts(a: MainActivity): List<String> = a.findViewById<GridView?>(R.id.gridview)?.let { viewTexts(it) } ?: emptyList()

        /**
         * Lists the view and all its descendants depth-first, parents before their children.
         */
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

        /** Taps a row of a widget list. */
        fun openListItem(a: MainActivity, title: String) {
            val grid = a.findViewById<GridView>(R.id.gridview)
            // The child's index is passed as the adapter position; first throws when no visible
            // row holds the title.
            val position = (0 until grid.childCount).first { title in viewTexts(grid.getChildAt(it)) }
            // performItemClick returns true only when an item click listener handled the tap.
            assertTrue(grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position)))
            TestSupport.idle()
        }

        /** Ticks the checkbox of a widget in a multi-choice list. */
        fun tick(a: MainActivity, title: String) {
            // Waits for the entry, since the list fills asynchronously.
            idleUntil(what = "list entry $title") { title in gridTexts(a) }
            views(a.findViewById(R.id.gridview)).filterIsInstance<CheckBox>().first { it.text.toString() == title }.performClick()
            TestSupport.idle()
        }

        /**
         * Gives null rather than throwing, so awaitWidget predicates can wait for the label.
         */
        fun label(v: View, text: String) = views(v).filterIsInstance<TextView>().firstOrNull { it.text.toString() == text }

        /**
         * Several text entries of a node are joined with ", "; a node without text gives null.
         */
        fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }

        /** The first Compose node that matches [what] after the texts [path], met in this order. */
        fun nodeAfter(a: MainActivity, path: List<String>, what: (SemanticsNode) -> Boolean): SemanticsNode {
            // Gathers the semantics nodes of every Compose view in the window into one ordered
            // list.
            var list = composeViews(a.window.decorView).flatMap { nodes(it) }
            // For each label, drops everything up to and including its first match. For example,
            // ["Inactive color", "Black / white"] leaves only the nodes after that section's own
            // "Black / white".
            for (text in path) list = list.drop(list.indexOfFirst { it.text() == text }.also { assertTrue("no '$text'", it >= 0) } + 1)
            return list.first(what)
        }

        /** Moves the slider that follows the labels [path] to [value]. */
        fun slide(a: MainActivity, value: Float, vararg path: String) {
            // Sliders expose SetProgress; invoking it with the value moves the slider as a drag
            // would.
            nodeAfter(a, path.toList()) { SemanticsActions.SetProgress in it.config }.config[SemanticsActions.SetProgress].action!!.invoke(value)
            TestSupport.idle()
        }

        /** Clicks the radio option [text] of the section headed [header]. */
        fun clickAfter(a: MainActivity, text: String, header: String) {
            var node = nodeAfter(a, listOf(header)) { it.text() == text }
            // The option's text node may not be clickable itself, so this climbs to the nearest
            // clickable ancestor; it throws when it reaches the root without finding one.
            while (SemanticsActions.OnClick !in node.config) node = node.parent!!
            node.config[SemanticsActions.OnClick].action!!.invoke()
            TestSupport.idle()
        }
    }
}
