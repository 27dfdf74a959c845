/*
 * Builds the modifier for each grid item button, switching between three modes. When drag-and-drop
 * is off, a tap triggers the item. When it is on and no drag is running, a long press starts a
 * drag and a tap triggers the item. While a drag is running, every item becomes a drop target.
 * Drop-target callbacks only forward the item's grid position to the view model, which moves items
 * around.
 */
package com.garbeto.common.home

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.draganddrop.dragAndDropSource
import androidx.compose.foundation.draganddrop.dragAndDropTarget
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draganddrop.DragAndDropEvent
import androidx.compose.ui.draganddrop.DragAndDropTarget
import androidx.compose.ui.draganddrop.DragAndDropTransferData
import androidx.compose.ui.draganddrop.toAndroidDragEvent
import com.garbeto.common.CommonDependencies
import com.garbeto.common.items.Item
import com.garbeto.common.items.ItemGridFragment
import com.garbeto.common.widget.widgetconfig.rippleClickable

abstract class CommonItemOverviewFragment<I : Item> : ItemGridFragment<I, Unit>() {
    /**
     * Caches one drop target per position, so recomposition reuses the same target object instead
     * of making a new one each time.
     */
    private val dragAndDropTargetMap = HashMap<Int, DragAndDropTarget>()

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    override fun Modifier.customItemButtonModifier(
        context: Context,
        item: I,
        items: List<I>
    ): Modifier {
        // indexOf compares items by equality, so it returns the first equal item, or -1 if the
        // item is not in the list.
        val position = items.indexOf(item)
        // Reading the flow through collectAsState recomposes the modifier when drag-and-drop is
        // switched on or off.
        val dragAndDropEnabled by model.dragAndDropEnabled.collectAsState()
        return if (dragAndDropEnabled) {
            // A drag that is already running makes items drop targets instead of drag sources.
            if (model.isDragInProgress()) {
                // Only accept drags that carry this app's drag-and-drop label
                dragAndDropTarget(
                    {
                        it.toAndroidDragEvent().clipDescription.label ==
                                CommonDependencies.dragAndDropHelper.dragAndDropLabel
                    },
                    getDragAndDropTarget(position)
                )
            } else {
                // The long press starts the platform drag with the item's clip data and then
                // records the start position in the model.
                dragAndDropSource {
                    detectTapGestures(
                        onLongPress = {
                            startTransfer(
                                DragAndDropTransferData(
                                    clipData = CommonDependencies.dragAndDropHelper.getClipData(
                                        item
                                    )
                                )
                            )
                            model.onDragStarted(position)
                        },
                        onTap = { item.trigger(context) }
                    )
                }
            }
        } else {
            // With drag-and-drop off, only a ripple click is attached.
            rippleClickable {
                item.trigger(context)
            }
        }
    }

    /**
     * Targets are created lazily and keyed by position, not by item, so each one reports the slot
     * it was made for.
     */
    private fun getDragAndDropTarget(position: Int): DragAndDropTarget {
        if (!dragAndDropTargetMap.containsKey(position)) {
            dragAndDropTargetMap[position] = object : DragAndDropTarget {
                override fun onDrop(event: DragAndDropEvent): Boolean {
                    model.onDrop(position)
                    // Returning true reports the drop as accepted.
                    return true
                }

                override fun onEntered(event: DragAndDropEvent) {
                    model.onDragEntered(position)
                }

                override fun onExited(event: DragAndDropEvent) {
                    model.onDragExited(position)
                }

                override fun onEnded(event: DragAndDropEvent) {
                    model.onDragEnded()
                }
            }
        }
        // getValue cannot fail here because the entry was inserted just above if it was missing.
        return dragAndDropTargetMap.getValue(position)
    }

    /**
     * Subclasses provide the view model, narrowed so the drag callbacks above are available.
     */
    protected abstract override val model: CommonItemOverviewViewModel<I>
}
