/*
 * Drives drag-and-drop reordering of the items in a widget grid, keeping a committed order in
 * stableItemOrder separate from the preview order published through _widget. Calls are expected in
 * the order onDragStarted, then any number of onDragEntered and onDragExited, then optionally
 * onDrop, then onDragEnded, with draggedItem marking a drag in progress between start and end.
 * Each step builds a new item id list, copies the widget with it through copyWidgetDelegate and
 * publishes it, using an empty placeholder to show where the dragged item would land. Only onDrop
 * writes the new order to the config cache, and onDragEnded republishes the committed order
 * without the placeholder.
 */
package com.garbeto.common.widget.widgetconfig.order

import com.garbeto.common.CommonDependencies
import com.garbeto.common.items.Item
import com.garbeto.common.util.ErrorReportingThrowable
import com.garbeto.common.util.logCrashlyticsAndTimber
import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigCache
import com.garbeto.common.widget.widgetconfig.WidgetDisplayViewModel
import timber.log.Timber

abstract class WidgetConfigOrderViewModel(
    widgetConfigCache: CommonWidgetConfigCache,
) : WidgetDisplayViewModel(widgetConfigCache) {

    /**
     * Item picked up in onDragStarted; non-null means a drag is in progress, and only onDragEnded
     * clears it.
     */
    private var draggedItem: Item? = null
    /**
     * Committed item order that grid cells read through getItem; it changes only at drag start and
     * on drop, never during hover previews, so an ended drag without a drop falls back to it.
     */
    private val stableItemOrder: MutableList<Item> =
        CommonDependencies.itemHolder.getItemListFromIdList(widgetConfigStateFlow.value.selectedWidgetItemIds)
            .toMutableList()

    /**
     * Reads from the committed order, not from the published widget, so a cell keeps resolving to
     * its real item while the preview contains placeholders.
     */
    override fun getItem(rowIndex: Int, columnIndex: Int): Item {
        return stableItemOrder[getListIndex(rowIndex, columnIndex)]
    }

    fun onDragStarted(rowIndex: Int, columnIndex: Int) {
        Timber.d("onDragStarted, rowIndex: $rowIndex, columnIndex: $columnIndex")

        val widgetRepresentation = widget.value
        if (widgetRepresentation != null) {
            // Resync the committed order with the currently shown widget before reading the
            // dragged item, so the getItem call below sees the current arrangement.
            stableItemOrder.clear()
            stableItemOrder.addAll(CommonDependencies.itemHolder.getItemListFromIdList(widgetRepresentation.itemIdList))
            draggedItem = getItem(rowIndex, columnIndex)

            val itemIdList = widgetRepresentation.itemIdList.toMutableList()
            // The dragged item's own cell is shown as the empty placeholder while it is being
            // carried.
            itemIdList[getListIndex(rowIndex, columnIndex)] = Item.EMPTY_PLACEHOLDER_ID

            val newWidgetRepresentation = CommonDependencies.copyWidgetDelegate.copyWidgetRepresentation(
                widget = widgetRepresentation,
                newItemIdList = itemIdList
            )
            Timber.d("onDragStarted update widget order $itemIdList")
            _widget.value = newWidgetRepresentation
        } else {
            logCrashlyticsAndTimber(ErrorReportingThrowable("Drag cannot start without having a widget."))
        }
    }

    private var lastEnteredRowColumn: Pair<Int, Int>? = null
    fun onDragEntered(rowIndex: Int, columnIndex: Int) {
        Timber.d("onDragEntered, rowIndex: $rowIndex, columnIndex: $columnIndex")

        // Remember the most recent cell entered so onDragExited can ignore exit events from cells
        // that were left earlier.
        lastEnteredRowColumn = Pair(rowIndex, columnIndex)

        val widgetRepresentation = widget.value
        if (widgetRepresentation != null) {
            // If dragging over the already empty item, do nothing
            if (widgetRepresentation.itemIdList[getListIndex(
                    rowIndex,
                    columnIndex
                )] == Item.EMPTY_PLACEHOLDER_ID
            ) {
                return
            }
            // Replace the dragged item with an empty item in the current drag position, to present a changed ordering
            // but do not send changes to Database to save the stable item order
            val itemListWithEmpty = stableItemOrder.toMutableList().apply {
                // Example: committed [A, B, C, D] with B dragged and the pointer entering list
                // index 3 gives [A, C, D] after the removal and [A, C, D, empty] after the insert,
                // so the items between the old and new position shift one step toward the gap.
                removeAt(stableItemOrder.indexOf(draggedItem))
                add(getListIndex(rowIndex, columnIndex), widgetConfigCache.emptyItem)
            }

            val newWidgetRepresentation = CommonDependencies.copyWidgetDelegate.copyWidgetRepresentation(
                widget = widgetRepresentation,
                newItemIdList = CommonDependencies.itemHolder.getIdListFromItemList(itemListWithEmpty)
            )
            Timber.d("onDragEntered update widget order ${itemListWithEmpty.map { it.id }}")
            _widget.value = newWidgetRepresentation
        } else {
            logCrashlyticsAndTimber(ErrorReportingThrowable("Drag cannot enter without having a widget."))
        }
    }

    // Show the dragged item's field as empty when leaving it
    fun onDragExited(rowIndex: Int, columnIndex: Int) {
        Timber.d("onDragExited, rowIndex: $rowIndex, columnIndex: $columnIndex")

        // This check excludes all afterwork if the calculated rowIndex or columnIndex that is leaving is not the last.
        if (lastEnteredRowColumn != Pair(rowIndex, columnIndex)) {
            return
        }

        val currentDraggedItem = draggedItem
        if (currentDraggedItem != null) {
            val widgetRepresentation = widget.value
            if (widgetRepresentation != null) {
                // Restores the committed order with only the dragged item's slot blanked, undoing
                // any shifted preview from onDragEntered; for example [A, B, C, D] with B dragged
                // shows [A, empty, C, D].
                val itemListWithEmpty = stableItemOrder.map {
                    if (it == currentDraggedItem) widgetConfigCache.emptyItem else it
                }
                val itemIdList = CommonDependencies.itemHolder.getIdListFromItemList(itemListWithEmpty)

                val newWidgetRepresentation = CommonDependencies.copyWidgetDelegate.copyWidgetRepresentation(
                    widget = widgetRepresentation,
                    newItemIdList = itemIdList
                )
                Timber.d("onDragExited update widget order $itemIdList")
                _widget.value = newWidgetRepresentation
            } else {
                logCrashlyticsAndTimber(ErrorReportingThrowable("Drag cannot exit without having a widget."))
            }
        } else {
            logCrashlyticsAndTimber(ErrorReportingThrowable("Drag cannot exit without having a draggedItem."))
        }
    }

    open fun onDrop(rowIndex: Int, columnIndex: Int) {
        Timber.d("onDrop, rowIndex: $rowIndex, columnIndex: $columnIndex")
        val currentDraggedItem = draggedItem
        if (currentDraggedItem != null) {
            val widgetRepresentation = widget.value
            if (widgetRepresentation != null) {
                // Starts from the preview currently shown, which after onDragEntered has the
                // placeholder at the drop cell, and puts the dragged item into that cell; with
                // preview [A, C, D, empty] and a drop at index 3 the result is [A, C, D, B].
                val itemListWithDraggedItem =
                    CommonDependencies.itemHolder.getItemListFromIdList(widgetRepresentation.itemIdList)
                        .toMutableList().apply {
                            set(getListIndex(rowIndex, columnIndex), currentDraggedItem)
                        }

                Timber.d("onDrop update stable item order ${itemListWithDraggedItem.map { it.id }}")
                // Update all items
                stableItemOrder.clear()
                stableItemOrder.addAll(itemListWithDraggedItem)

                // Only this step persists the new order; draggedItem stays set until onDragEnded
                // publishes the result.
                widgetConfigCache.setItems(itemListWithDraggedItem)
            } else {
                logCrashlyticsAndTimber(ErrorReportingThrowable("Drop cannot be done without having a widget."))
            }
        } else {
            logCrashlyticsAndTimber(ErrorReportingThrowable("Drop cannot be done without having a draggedItem."))
        }
    }

    fun onDragEnded() {
        // Without a dragged item this returns silently, while the other handlers log an error in
        // that case.
        if (draggedItem != null) {
            val widgetRepresentation = widget.value
            if (widgetRepresentation != null) {
                // After a drop this holds the new order; if no drop happened it is still the order
                // captured at drag start, so the widget reverts to it.
                val itemListWithOutEmpty = stableItemOrder.toList()

                val newWidgetRepresentation = CommonDependencies.copyWidgetDelegate.copyWidgetRepresentation(
                    widget = widgetRepresentation,
                    newItemIdList = CommonDependencies.itemHolder.getIdListFromItemList(itemListWithOutEmpty)
                )
                Timber.d("onDragEnded update widget order ${itemListWithOutEmpty.map { it.id }}")
                _widget.value = newWidgetRepresentation
                // Cleared only when a widget exists, so an end without a widget leaves
                // isDragInProgress returning true.
                draggedItem = null
            } else {
                logCrashlyticsAndTimber(ErrorReportingThrowable("Drag cannot end without having a widget."))
            }
        }
    }

    fun isDragInProgress(): Boolean {
        return draggedItem != null
    }
}
