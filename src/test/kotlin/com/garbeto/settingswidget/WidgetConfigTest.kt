/*
 * Starts MainActivity the way a home screen does when a widget is added: the intent carries
 * EXTRA_APPWIDGET_ID, and the activity shows a size screen, then an order screen for grids larger
 * than one cell, before it saves the row and finishes with RESULT_OK. configure() binds the id and
 * waits for the size screen; pick, menu and clickText act as the user does, and drag plays a long
 * press followed by synthetic drag events over the Compose preview. Results are read from the
 * activity's result intent and from the widget row, fetched on a helper thread. Each test starts
 * with the Compose dispatcher reset and no stored widget rows.
 */
package com.garbeto.settingswidget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ClipDescription
import android.content.Intent
import android.os.SystemClock
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.garbeto.common.CommonDependencies
import com.garbeto.settingswidget.TestSupport.app
import com.garbeto.settingswidget.TestSupport.bindWidget
import com.garbeto.settingswidget.TestSupport.clickText
import com.garbeto.settingswidget.TestSupport.composeTexts
import com.garbeto.settingswidget.TestSupport.composeViews
import com.garbeto.settingswidget.TestSupport.idleUntil
import com.garbeto.settingswidget.TestSupport.nodes
import com.garbeto.settingswidget.TestSupport.onBackgroundThread
import com.garbeto.settingswidget.database.WidgetEntity
import com.garbeto.settingswidget.main.MainActivity
import com.garbeto.settingswidget.widget.widgetconfig.order.WidgetConfigOrderDefineFragment
import com.garbeto.settingswidget.widget.widgetconfig.size.WidgetConfigSizeDefineFragment
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.DragEventBuilder
import org.robolectric.shadows.ShadowToast

/** MainActivity as a home screen starts it to add a widget (widget configuration mode). */
@RunWith(RobolectricTestRunner::class)
class WidgetConfigTest {

    @Before
    fun clearState() {
        // Runs before any activity starts, so Compose work left queued by an earlier test cannot
        // stall this one.
        TestSupport.restartComposeDispatcher()
        // The Room database is a process-wide singleton that outlives each test's application.
        onBackgroundThread { CommonDependencies.widgetDaoDelegate.deleteIfNotContainedIn(intArrayOf()) }
    }

    private fun configure(widgetId: Int): MainActivity {
        // The id must be bound before launch; the id extra puts the activity in configuration
        // mode.
        bindWidget(widgetId)
        val intent = Intent(app, MainActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Ready once the size fragment fills the top container and its Compose preview has texts.
        idleUntil(what = "size screen") { top(activity) is WidgetConfigSizeDefineFragment && composeTexts(activity.window.decorView).isNotEmpty() }
        return activity
    }

    @Test
    fun addingAWidgetPicksSizeTicksTilesReordersAndSaves() {
        val activity = configure(42)
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        // The drawer stays locked closed during configuration.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(android.view.Gravity.START))

        // A 2 x 2 grid has four cells; the three ticked tiles give "Selected: 3 of 4".
        pick(activity, R.id.row_count_picker, "2")
        pick(activity, R.id.column_count_picker, "2")
        clickText(activity.window.decorView, "Wi-Fi")
        clickText(activity.window.decorView, "Mobile data")
        clickText(activity.window.decorView, "Bluetooth")
        idleUntil(what = "capacity") { capacity(activity) == "Selected: 3 of 4" }

        // Continue opens the order screen in the bottom container.
        menu(activity, R.id.action_continue)
        idleUntil(what = "order screen") { bottom(activity) is WidgetConfigOrderDefineFragment && "Wi-Fi" in composeTexts(activity.window.decorView) }
        // Dropping Wi-Fi onto Mobile data swaps the two, so the stored order starts with
        // SettingMobileData, then SettingWifi.
        drag(bottom(activity)!!.requireView(), "Wi-Fi", "Mobile data")

        menu(activity, R.id.action_save)
        // Save stores the row and finishes with the widget id in the result intent.
        idleUntil(what = "finish") { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(42, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        val row = storedWidget(42)!!
        assertEquals(2 to 2, row.rowCount to row.columnCount)
        // The unfilled fourth cell is stored as item_empty_placeholder.
        assertEquals(listOf("SettingMobileData", "SettingWifi", "SettingBluetooth", "item_empty_placeholder"), row.settingNameList)
    }

    @Test
    fun oneByOneGridSavesFromFirstScreenOnlyWithATile() {
        // The grid starts at 1 x 1, where Save is offered on the first screen.
        val activity = configure(7)
        // Saving with no tile is refused with NoItemSelectedDialogFragment, and no row is stored.
        menu(activity, R.id.action_save)
        idleUntil(what = "dialog") { activity.supportFragmentManager.findFragmentByTag("NoItemSelectedDialogFragment") != null }
        assertNull(storedWidget(7))

        clickText(activity.window.decorView, "Wi-Fi")
        // A second tick would need a second cell: a toast reports the maximum, and the count stays
        // at 1 of 1.
        clickText(activity.window.decorView, "Mobile data")
        idleUntil(what = "toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.widget_config_maximum_reached) }
        assertEquals("Selected: 1 of 1", capacity(activity))

        menu(activity, R.id.action_save)
        idleUntil(what = "finish") { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(listOf("SettingWifi"), storedWidget(7)!!.settingNameList)
    }

    @Test
    fun toolbarActionFollowsGridSizeAndAnEmptySelectionIsRefused() {
        val activity = configure(9)
        // One cell offers only Save; two columns offer only Continue, because the order screen
        // comes next.
        assertEquals(listOf(R.id.action_save), actions(activity))
        pick(activity, R.id.column_count_picker, "2")
        assertEquals(listOf(R.id.action_continue), actions(activity))
        // Continue with no tile brings the same refusal dialog and stays on the size screen.
        menu(activity, R.id.action_continue)
        idleUntil(what = "dialog") { activity.supportFragmentManager.findFragmentByTag("NoItemSelectedDialogFragment") != null }
        assertTrue(top(activity) is WidgetConfigSizeDefineFragment)
        pick(activity, R.id.column_count_picker, "1")
        assertEquals(listOf(R.id.action_save), actions(activity))
    }

    companion object {
        /**
         * The size screen sits in the top container, the order screen in the bottom one.
         */
        fun top(a: MainActivity): Fragment? = a.supportFragmentManager.findFragmentById(R.id.fragment_container_top)
        fun bottom(a: MainActivity): Fragment? = a.supportFragmentManager.findFragmentById(R.id.fragment_container_bottom)

        /**
         * The capacity label, such as "Selected: 1 of 1".
         */
        fun capacity(a: Activity) = a.findViewById<TextView>(R.id.free_capacity).text.toString()

        /** As the user turns a picker to the value shown as [shown]: the picker's own listener is told. */
        fun pick(a: Activity, pickerId: Int, shown: String) {
            val picker = a.findViewById<NumberPicker>(pickerId)
            val old = picker.value
            // The index of [shown] in displayedValues, offset by minValue; e.g. with minValue 1,
            // "2" at index 1 gives value 2.
            picker.value = picker.displayedValues.indexOf(shown) + picker.minValue
            // Setting value from code does not notify the listener, so it is called through the
            // shadow with the old and new values.
            shadowOf(picker).onValueChangeListener.onValueChange(picker, old, picker.value)
            TestSupport.idle()
        }

        /**
         * Ids of the toolbar items that are visible, in menu order.
         */
        fun actions(a: Activity): List<Int> = a.findViewById<Toolbar>(R.id.toolbar).menu.let { m ->
            (0 until m.size()).map { m.getItem(it) }.filter { it.isVisible }.map { it.itemId }
        }

        /** Taps a toolbar action as the user does. */
        fun menu(a: Activity, itemId: Int) {
            // Idle first so a pending menu update applies before the visibility check.
            TestSupport.idle()
            assertTrue("action $itemId shown", itemId in actions(a))
            // performIdentifierAction returns true only when the item was handled.
            assertTrue(a.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(itemId, 0))
            TestSupport.idle()
        }

        /** Long-presses the tile [from] of a widget preview and drags it onto the tile [to] (letting go there if [drop]). */
        fun drag(root: View, from: String, to: String, drop: Boolean = true) {
            // The preview must be the only ComposeView under [root], or single() throws.
            val view = composeViews(root).single()
            // Centre, in root coordinates, of the first node whose text equals the tile name
            // exactly.
            fun at(text: String) = nodes(view).first { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true }.boundsInRoot.center
            val (start, end) = at(from) to at(to)
            val time = SystemClock.uptimeMillis()
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, start.x, start.y, 0))
            // the long-press timeout runs in real time; once the drag starts the tile's cell shows empty
            idleUntil(what = "drag of $from") { from !in composeTexts(view) }
            // the system takes the touch over and reports the drag to the views instead
            view.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, start.x, start.y, 0))
            TestSupport.idle()
            // Every event carries a plain-text clip description with dragAndDropHelper's label.
            val clip = ClipDescription(CommonDependencies.dragAndDropHelper.dragAndDropLabel, arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN))
            // Started at the source, moved over the target, dropped there when [drop] is true,
            // then ended; setResult tells the receivers whether a drop happened.
            val events = listOf(DragEvent.ACTION_DRAG_STARTED to start, DragEvent.ACTION_DRAG_LOCATION to end) +
                (if (drop) listOf(DragEvent.ACTION_DROP to end) else emptyList()) + (DragEvent.ACTION_DRAG_ENDED to end)
            for ((action, p) in events) {
                view.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(p.x).setY(p.y).setClipDescription(clip).setResult(drop).build())
                // Idle after each event so it is handled before the next one arrives.
                TestSupport.idle()
            }
        }

        /**
         * Null when the widget has no row, as after a refused save.
         */
        fun storedWidget(id: Int): WidgetEntity? =
            onBackgroundThread { CommonDependencies.widgetDaoDelegate.get(id).first() as WidgetEntity? }
    }
}
