package com.garbeto.common.items

import android.content.Context
import com.garbeto.settingswidget.TestSupport.app
import com.garbeto.settingswidget.home.SettingOverviewViewModel
import com.garbeto.settingswidget.settings.SettingsGridPositionManager
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Drag-and-drop on the Home grid, as the overview's drop targets call it, and the saved order. */
@RunWith(RobolectricTestRunner::class)
class ItemGridRulesTest {
    private val model = SettingOverviewViewModel()
    private val empty = Item.EMPTY_PLACEHOLDER_ID
    private fun ids() = model.items.value.map { it.id }
    private fun prefs() = app.getSharedPreferences("setting_prefs", Context.MODE_PRIVATE)
    private fun saved(): List<String> = Gson().fromJson(prefs().getString("setting_list", null), Array<String>::class.java).toList()

    @Test
    fun dropMovesItemShiftsOthersAndSavesOrder() {
        val (a, b, c, d) = ids()
        val rest = ids().drop(4)
        model.onDragStarted(0)
        assertTrue(model.isDragInProgress())
        assertEquals(listOf(empty, b, c, d) + rest, ids())
        model.onDragEntered(0)
        model.onDragEntered(2)
        model.onDragExited(0) // a late exit of the cell left before must not move the gap back
        assertEquals(listOf(b, c, empty, d) + rest, ids())
        model.onDrop(2)
        model.onDragEnded()
        assertFalse(model.isDragInProgress())
        assertEquals(listOf(b, c, a, d) + rest, ids())
        assertEquals(ids(), saved())

        // backwards: the last of the four to the front
        model.onDragStarted(3)
        model.onDragEntered(0)
        model.onDrop(0)
        model.onDragEnded()
        assertEquals(listOf(d, b, c, a) + rest, ids())
        assertEquals(ids(), saved())
        // a new start of the app reads the saved order back
        assertEquals(ids(), SettingsGridPositionManager().items.value.map { it.id })
    }

    @Test
    fun dragEndedWithoutDropRestoresOrderUnsaved() {
        val start = ids()
        model.onDragStarted(1)
        model.onDragEntered(3)
        model.onDragExited(3)
        assertEquals(start.toMutableList().apply { set(1, empty) }, ids())
        model.onDragEnded()
        assertEquals(start, ids())
        assertFalse(model.isDragInProgress())
        assertFalse(prefs().contains("setting_list"))
    }
}
