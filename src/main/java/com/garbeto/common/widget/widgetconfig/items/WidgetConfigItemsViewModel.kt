/*
 * Toggles an item in the widget's selected item ids, which are held in the CommonWidgetConfigCache
 * state flow. Adding fills the first EMPTY_PLACEHOLDER_ID slot, and a list with no empty slot
 * emits MAXIMUM_ITEMS_REACHED. Removing puts emptyItem back into the last slot holding that id.
 * Subclasses can wrap each toggle through runUpdate.
 */
package com.garbeto.common.widget.widgetconfig.items

import com.garbeto.common.items.Item
import com.garbeto.common.items.ItemGridViewModel
import com.garbeto.common.util.logCrashlyticsAndTimber
import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigCache
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

abstract class WidgetConfigItemsViewModel<I : Item>(
        private val widgetConfigCache: CommonWidgetConfigCache
) : ItemGridViewModel<I, WidgetConfigItemsEvent>() {

    override val showActiveColors: Boolean = false

    /**
     * The default runs the update at once, on the caller's thread.
     */
    open fun runUpdate(updateAction: () -> Unit) {
        updateAction()
    }

    fun checkItem(item: I) {
        runUpdate {
            // Any other failure is logged and swallowed, so a failed toggle leaves the selection
            // as it was.
            try {
                if (isItemCurrentlySelected(item)) {
                    remove(item.id)
                } else {
                    add(item)
                }
            } catch (e: Exception) {
                // Rethrown so that coroutine cancellation still propagates when runUpdate runs
                // this in a coroutine.
                if (e is CancellationException) throw e

                logCrashlyticsAndTimber(e)
            }
        }
    }

    protected fun add(item: I) {
        with(widgetConfigCache) {
            // Find index of first empty item.
            val index = widgetConfigStateFlow.value.selectedWidgetItemIds
                    .indexOfFirst { it == Item.EMPTY_PLACEHOLDER_ID }

            // For example, ids [A, EMPTY, EMPTY] give index 1. Ids [A, B, C] give -1, which
            // triggers the event.
            if (index != -1) {
                setItem(index, item)
            } else {
                // Empty item not found, maximum number of items reached.
                emitEvent(WidgetConfigItemsEvent.MAXIMUM_ITEMS_REACHED)
            }
        }
    }

    protected fun remove(itemId: String) {
        with(widgetConfigCache) {
            // Find index of last item matching [itemId].
            val index = widgetConfigStateFlow.value.selectedWidgetItemIds
                    .indexOfLast { it == itemId }

            // For example, [A, B, A] becomes [A, B, empty], and the slot count stays fixed.
            setItem(index, emptyItem)
        }
    }

    /**
     * Emits true whenever any slot holds the id, and re-checks on each state change.
     */
    fun isItemCheckedFlow(item: I): Flow<Boolean> {
        return widgetConfigCache.widgetConfigStateFlow
                .map { widgetConfigState ->
                    widgetConfigState.selectedWidgetItemIds.contains(item.id)
                }
    }

    /**
     * Reads the current snapshot only, not future updates.
     */
    private fun isItemCurrentlySelected(item: I) =
            widgetConfigCache.widgetConfigStateFlow.value.selectedWidgetItemIds
                    .contains(item.id)
}
