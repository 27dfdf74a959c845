/*
 * Drives a widget's size pickers. It combines the item count with the rows and columns in a shared
 * config cache to work out the largest row and column values each picker may offer, so that rows
 * times columns stays within MAX_SIZE. It also reports how many slots are filled against the
 * grid's capacity. Setting one axis recomputes the other axis's limit, and the limits are picker
 * positions in displayValues, not raw counts.
 */
package com.garbeto.common.widget.widgetconfig.size

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garbeto.common.items.Item
import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigCache
import com.garbeto.common.widget.widgetconfig.WidgetConfigState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

abstract class WidgetConfigSizeViewModel(
    private val widgetConfigCache: CommonWidgetConfigCache
) : ViewModel() {

    /**
     * Supplied by subclasses and read on first use to fix the cap for both axes.
     */
    abstract val itemCount: Int

    val widgetConfigStateFlow = widgetConfigCache.widgetConfigStateFlow

    private val absoluteMaxRowColumn by lazy {
        // Rounds the item count up to a value the picker can show: 20 items gives 21, and anything
        // above 27 gives 30.
        when (itemCount) {
            in 1..10 -> itemCount
            11, 12 -> 12
            13, 14 -> 14
            15, 16 -> 16
            17, 18 -> 18
            19, 20, 21 -> 21
            22, 23, 24 -> 24
            25, 26, 27 -> 27
            else -> 30
        }
    }

    private val _maxValueRow =
        MutableStateFlow(getMaxValueRow(widgetConfigCache.widgetConfigStateFlow.value))
    val maxValueRow = _maxValueRow.asStateFlow()

    private val _maxValueColumn =
        MutableStateFlow(getMaxValueColumn(widgetConfigCache.widgetConfigStateFlow.value))
    val maxValueColumn = _maxValueColumn.asStateFlow()

    private val _selectedCountCapacity = MutableStateFlow(
        getSelectedCountCapacity(widgetConfigCache.widgetConfigStateFlow.value)
    )
    val selectedCountCapacity = _selectedCountCapacity.asStateFlow()

    /**
     * Labels for picker positions 1 to 18; past 10 they step unevenly, matching the cases in
     * absoluteMaxRowColumn and getPickerValue.
     */
    val displayValues = arrayOf(
        "1", "2", "3", "4", "5",
        "6", "7", "8", "9", "10",
        "12", "14", "16", "18", "21",
        "24", "27", "30",
    )

    init {
        viewModelScope.launch {
            // Only the count/capacity pair follows emissions here; the row and column limits
            // change only through the two setters.
            widgetConfigCache.widgetConfigStateFlow.collect { widgetConfigState ->
                Timber.d("Collect widgetConfigStateFlow.")
                _selectedCountCapacity.value = getSelectedCountCapacity(widgetConfigState)
            }
        }
    }

    open fun setRowCount(rowCount: Int) {
        // The cache is updated first so that the column limit below is computed from the new row
        // count.
        widgetConfigCache.setRowCount(rowCount)
        // rowCount affects max column value
        _maxValueColumn.value = getMaxValueColumn(widgetConfigCache.widgetConfigStateFlow.value)
    }

    open fun setColumnCount(columnCount: Int) {
        widgetConfigCache.setColumnCount(columnCount)
        // columnCount affects max row value
        _maxValueRow.value = getMaxValueRow(widgetConfigCache.widgetConfigStateFlow.value)
    }

    private fun getMaxValueRow(widgetConfigState: WidgetConfigState): Int {
        // Rows are capped so that rows * columns stays within MAX_SIZE (80)
        val max = minOf(MAX_SIZE / widgetConfigState.columns, absoluteMaxRowColumn)
        Timber.d("size prob - getMaxValueRow return $max, widgetConfigState.columns: ${widgetConfigState.columns}")
        // With 4 columns and 30 items, 80 / 4 = 20 and min(20, 30) = 20, which the picker rounds
        // down to position 14, labelled 18.
        return getPickerValue(max)
    }

    private fun getMaxValueColumn(widgetConfigState: WidgetConfigState): Int {
        val max = minOf(MAX_SIZE / widgetConfigState.rows, absoluteMaxRowColumn)
        Timber.d("size prob - getMaxValueColumn return $max, widgetConfigState.rows: ${widgetConfigState.rows}")
        return getPickerValue(max)
    }

    private fun getSelectedCountCapacity(widgetConfigState: WidgetConfigState): Pair<Int, Int> {
        // Placeholder ids mark empty slots and are not counted as filled.
        val count = widgetConfigState.selectedWidgetItemIds.count {
            it != Item.EMPTY_PLACEHOLDER_ID
        }
        val capacity = widgetConfigState.rows * widgetConfigCache.widgetConfigStateFlow.value.columns

        return Pair(count, capacity)
    }

    // Maps a count to the picker value (1-based index into displayValues),
    // rounding down to the nearest value the picker can display
    private fun getPickerValue(countIn: Int) = when (countIn) {
        in 1..10 -> countIn
        // Counts that fall between labels round down to the lower label: 13 maps to position 11,
        // labelled 12.
        11 -> 10
        12, 13 -> 11
        14, 15 -> 12
        16, 17 -> 13
        18, 19, 20 -> 14
        21, 22, 23 -> 15
        24, 25, 26 -> 16
        27, 28, 29 -> 17
        30 -> 18
        else -> throw IllegalStateException("Invalid count $countIn.")
    }

    companion object {
        const val MAX_SIZE = 80
        const val MAX_ROW = 30
    }
}
