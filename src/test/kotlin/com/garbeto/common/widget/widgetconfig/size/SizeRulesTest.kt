package com.garbeto.common.widget.widgetconfig.size

import com.garbeto.settingswidget.TestSupport.idle
import com.garbeto.settingswidget.settings.SettingBluetooth
import com.garbeto.settingswidget.settings.SettingGps
import com.garbeto.settingswidget.settings.SettingWifi
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigCache
import com.garbeto.settingswidget.widget.widgetconfig.size.WidgetConfigSizeDefineViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The size step of widget configuration: picker limits, the 80-cell cap, capacity and the ticked items. */
@RunWith(RobolectricTestRunner::class)
class SizeRulesTest {
    private val cache = WidgetConfigCache()
    private val model = WidgetConfigSizeDefineViewModel(widgetConfigCache = cache)
    private val empty = "item_empty_placeholder"
    private fun slots() = cache.widgetConfigStateFlow.value.selectedWidgetItemIds
    /** The largest count a picker offers, as its labels show it. */
    private fun maxShown(pickerMax: Int) = model.displayValues[pickerMax - 1].toInt()

    @Test
    fun pickerLimitsKeepRowsTimesColumnsWithinEighty() {
        // (columns chosen, largest row count offered): 80/c rounded down to a value the picker shows
        for ((columns, rows) in listOf(4 to 18, 5 to 16, 6 to 12, 7 to 10, 8 to 10)) {
            model.setColumnCount(columns)
            assertEquals("rows for $columns columns", rows, maxShown(model.maxValueRow.value))
        }
        model.setRowCount(18)
        assertEquals(4, maxShown(model.maxValueColumn.value))
        // one column or row: as many as there are tiles, rounded up to a value the picker shows
        val tiles = model.displayValues.map { it.toInt() }.first { it >= model.itemCount }
        model.setColumnCount(1)
        model.setRowCount(1)
        assertEquals(tiles, maxShown(model.maxValueRow.value))
        assertEquals(tiles, maxShown(model.maxValueColumn.value))
    }

    @Test
    fun capacityFollowsSizeAndShrinkingDropsEmptySlotsFirst() {
        model.setRowCount(2)
        model.setColumnCount(2)
        cache.setItem(0, SettingWifi)
        cache.setItem(2, SettingBluetooth)
        cache.setItem(3, SettingGps)
        idle()
        assertEquals(listOf(SettingWifi.id, empty, SettingBluetooth.id, SettingGps.id), slots())
        assertEquals(3 to 4, model.selectedCountCapacity.value)

        model.setColumnCount(1) // 2 slots left: the empty one goes first, then the last ticked one
        idle()
        assertEquals(listOf(SettingWifi.id, SettingBluetooth.id), slots())
        assertEquals(2 to 2, model.selectedCountCapacity.value)

        model.setRowCount(3) // growing pads with empty slots
        model.setColumnCount(2)
        idle()
        assertEquals(listOf(SettingWifi.id, SettingBluetooth.id, empty, empty, empty, empty), slots())
        assertEquals(2 to 6, model.selectedCountCapacity.value)
    }
}
