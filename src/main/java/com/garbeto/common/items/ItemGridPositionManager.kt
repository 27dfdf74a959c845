/*
 * Tracks a drag-and-drop reorder of a grid list held in a StateFlow, with emptyItem standing in
 * for the dragged item's slot. startDrag must come first, and moveEmptyViewTo then shifts the
 * placeholder. The drag ends when the dragged item is written into a slot, and only
 * replaceWithDraggedItem persists the result through saveItems.
 */
package com.garbeto.common.items

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import timber.log.Timber

abstract class ItemGridPositionManager<T : Item>(val emptyItem: T) {

    /**
     * Lazy so that the abstract getInitialItemList is not called from the base constructor, before
     * the subclass has been initialized.
     */
    protected val _items: MutableStateFlow<List<T>> by lazy {
        MutableStateFlow(getInitialItemList())
    }
    val items: StateFlow<List<T>> by lazy { _items }

    private var dragStartPosition: Int = 0
    private var emptyViewPosition: Int = 0

    private var draggedItem: T = emptyItem

    val isDragInProgress
        get() = draggedItem != emptyItem

    abstract fun saveItems(items: List<T>)
    protected abstract fun getInitialItemList(): List<T>

    fun startDrag(position: Int) {
        Timber.d("startDrag position $position")
        dragStartPosition = position
        draggedItem = items.value[position]
        updateItems { it[position] = emptyItem }
        emptyViewPosition = position
    }

    fun moveEmptyViewTo(position: Int) {
        Timber.d("moveEmptyViewTo position $position")
        updateItems {
            // Removing and then inserting shifts the items in between, e.g. [A,_,C,D] with the
            // placeholder moved from 1 to 3 becomes [A,C,D,_].
            it.removeAt(emptyViewPosition)
            it.add(position, emptyItem)
        }
        emptyViewPosition = position
    }

    fun moveEmptyViewToDragStart() {
        Timber.d("moveEmptyViewToDragStart")
        moveEmptyViewTo(dragStartPosition)
    }

    fun replaceWithDraggedItem(position: Int) {
        Timber.d("replaceWithDraggedItem position $position")
        updateItems { it[position] = draggedItem }
        draggedItem = emptyItem
        saveItems(items.value)
    }

    fun replaceEmptyViewWithDraggedItem() {
        Timber.d("replaceEmptyViewWithDraggedItem")
        // Does nothing when no drag is active, and unlike replaceWithDraggedItem it does not call
        // saveItems.
        if(draggedItem == emptyItem) return
        updateItems { it[emptyViewPosition] = draggedItem }
        draggedItem = emptyItem
    }

    // Applies the change to a copy of the current list and publishes the copy
    private fun updateItems(update: (MutableList<T>) -> Unit) {
        val newItems = items.value.toMutableList()
        update(newItems)
        Timber.d("updateItems newItems ${newItems.map { it.id }}")
        _items.value = newItems
    }
}
