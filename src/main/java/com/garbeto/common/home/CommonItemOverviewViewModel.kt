/*
 * Turns drag events from the item grid into grid manager operations, and holds the switch that
 * turns drag-and-drop on. The order is start, then any number of enters and exits, then a drop and
 * an end.
 */
package com.garbeto.common.home

import com.garbeto.common.items.Item
import com.garbeto.common.items.ItemGridViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import timber.log.Timber

abstract class CommonItemOverviewViewModel<T : Item> : ItemGridViewModel<T, Unit>() {

    /**
     * The fragment collects this to pick its modifier mode.
     */
    val dragAndDropEnabled = MutableStateFlow(false)

    /**
     * Remembers the most recently entered position, so a late exit from an earlier target does not
     * undo a newer move.
     */
    private var lastEnteredPosition: Int? = null

    fun isDragInProgress(): Boolean {
        return gridManager.isDragInProgress
    }

    fun onDragStarted(position: Int) {
        Timber.d("onDragStarted position $position")
        gridManager.startDrag(position)
    }

    fun onDragEntered(position: Int) {
        Timber.d("onDragEntered position $position")
        lastEnteredPosition = position
        gridManager.moveEmptyViewTo(position)
    }

    fun onDragExited(position: Int) {
        Timber.d("onDragExited")
        // For example, entering 3, then entering 4, then exiting 3 leaves lastEnteredPosition at
        // 4, so the empty view stays at 4.
        if (lastEnteredPosition == position) {
            gridManager.moveEmptyViewToDragStart()
        }
    }

    fun onDrop(position: Int) {
        Timber.d("onDrop position $position")
        gridManager.replaceWithDraggedItem(position)
    }

    /**
     * Whatever happened before, the dragged item is put back where the empty view currently sits.
     */
    fun onDragEnded() {
        Timber.d("onDragEnded")
        gridManager.replaceEmptyViewWithDraggedItem()
    }

}
