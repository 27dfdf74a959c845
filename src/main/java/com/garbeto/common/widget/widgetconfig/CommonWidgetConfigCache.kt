/*
 * Holds the state of a widget being configured in a MutableStateFlow that subclasses supply, and
 * exposes it to readers as a read-only StateFlow. reset reads the stored widget on the IO
 * dispatcher and copies its grid size and item ids into the state. If no widget is stored, it
 * falls back to a 1x1 grid with a single empty slot, and then calls customResetUpdate in either
 * case. Every setter except setWidgetConfigState edits a deep copy through
 * updateWidgetConfigState. Changes to rows or columns also resize the item id list to rows times
 * columns.
 */
package com.garbeto.common.widget.widgetconfig

import com.garbeto.common.CommonDependencies
import com.garbeto.common.database.CommonWidgetEntity
import com.garbeto.common.items.Item
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

// Communicates state of widget being configured from input fragments (selection views)
// to receiving fragments (demo and attach views).
abstract class CommonWidgetConfigCache {

    protected abstract val _widgetConfigStateFlow: MutableStateFlow<WidgetConfigState>
    /**
     * Lazy, so the subclass's abstract flow is not read during base-class construction, before the
     * subclass has initialized it.
     */
    val widgetConfigStateFlow: StateFlow<WidgetConfigState> by lazy { _widgetConfigStateFlow.asStateFlow() }

    suspend fun reset(widgetId: Int) {
        var widgetEntity: CommonWidgetEntity? = null
        withContext(Dispatchers.IO) {
            // Only the first emitted value is read, so the state is a one-time snapshot and does
            // not follow later database changes.
            widgetEntity = CommonDependencies.widgetDaoDelegate.get(widgetId).first()
        }
        widgetEntity?.let { widget ->
            updateWidgetConfigState {
                it.widgetId = widgetId
                it.rows = widget.rowCount
                it.columns = widget.columnCount
                // Copied into a mutable list so that setItem and the resizing logic can edit it in
                // place.
                it.selectedWidgetItemIds = widget.itemIdList.toMutableList()
                customResetUpdate(it, widget)
            }
        } ?: run {
            // Guarantee there's always at least one item id slot
            updateWidgetConfigState {
                it.widgetId = widgetId
                it.rows = 1
                it.columns = 1
                it.selectedWidgetItemIds.clear()
                it.selectedWidgetItemIds.add(emptyItem.id)
                customResetUpdate(it, null)
            }
        }
    }

    /**
     * Its id marks an unfilled slot, used both for padding the list and for choosing which slots
     * to drop.
     */
    abstract val emptyItem: Item

    // Override if more update needed
    open fun customResetUpdate(widgetConfigState: WidgetConfigState, widget: CommonWidgetEntity?) {
    }

    fun setRowCount(rowCount: Int) {
        updateWidgetConfigState { state ->
            state.rows = rowCount
            updateSelectedWidgetItems(state)
        }
    }

    fun setColumnCount(columnCount: Int) {
        updateWidgetConfigState { state ->
            state.columns = columnCount
            updateSelectedWidgetItems(state)
        }
    }

    /**
     * The index must be below the current list size, which after a resize equals rows times
     * columns.
     */
    fun setItem(index: Int, item: Item) {
        updateWidgetConfigState {
            it.selectedWidgetItemIds[index] = item.id
        }
    }

    fun setItems(items: List<Item>) {
        updateWidgetConfigState {
            it.selectedWidgetItemIds.clear()
            it.selectedWidgetItemIds.addAll(items.map { item -> item.id })
        }
    }

    fun setWidgetConfigState(widgetConfigState: WidgetConfigState) {
        _widgetConfigStateFlow.value = widgetConfigState
    }

    // atomic updates for threadsafe sequential updating of different state properties from different sources
    protected fun updateWidgetConfigState(update: (WidgetConfigState) -> Unit) {
        // update may run the lambda more than once under contention, and each run starts from a
        // fresh copy, so the previous state object is never mutated.
        _widgetConfigStateFlow.update { it.deepCopy().also(update) }
    }
    /**
     * Example: a 2x2 grid with [a, empty, b] gains one empty slot. Shrinking [a, empty, b, empty]
     * to 1x2 drops the empty slots first, leaving [a, b].
     */
    internal fun updateSelectedWidgetItems(widgetConfigState: WidgetConfigState) {
        val maxItems = widgetConfigState.rows.times(widgetConfigState.columns)
        val currentItems = widgetConfigState.selectedWidgetItemIds.size
        if (maxItems > currentItems) {
            repeat(maxItems - widgetConfigState.selectedWidgetItemIds.size) {
                widgetConfigState.selectedWidgetItemIds.add(emptyItem.id)
            }
        } else {
            repeat(widgetConfigState.selectedWidgetItemIds.size - maxItems) {
                val firstEmpty = widgetConfigState.selectedWidgetItemIds.firstOrNull { it == emptyItem.id }
                if (firstEmpty != null) {
                    widgetConfigState.selectedWidgetItemIds.remove(firstEmpty)
                } else {
                    // Reached only when no empty slots remain, so real items are dropped from the
                    // end.
                    widgetConfigState.selectedWidgetItemIds.removeLast()
                }
            }
        }
    }
}
