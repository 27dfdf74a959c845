/*
 * Makes each item button of a widget grid reorderable by drag and drop. While the model reports no
 * drag in progress, a long press starts a drag carrying the item's clip data and tells the model
 * which cell was picked up, and a tap triggers the item. While a drag is in progress, the buttons
 * act as drop targets instead. Each drop target is cached per grid cell and passes enter, exit,
 * drop and end events to the model along with its row and column.
 */
package com.garbeto.common.widget.widgetconfig.order

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.draganddrop.dragAndDropSource
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draganddrop.DragAndDropEvent
import androidx.compose.ui.draganddrop.DragAndDropTarget
import androidx.compose.ui.draganddrop.DragAndDropTransferData
import androidx.compose.foundation.draganddrop.dragAndDropTarget
import androidx.compose.ui.draganddrop.toAndroidDragEvent

import com.garbeto.common.CommonDependencies
import com.garbeto.common.widget.widgetconfig.WidgetDisplayFragment

abstract class WidgetConfigOrderFragment : WidgetDisplayFragment() {
    protected abstract override val model : WidgetConfigOrderViewModel

    /**
     * Keyed by (row, column). An entry is created on first request and never removed, so a cell
     * gets the same target object on every composition.
     */
    private val dragAndDropTargetMap : HashMap<Pair<Int, Int>, DragAndDropTarget> = hashMapOf();

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    override fun Modifier.customItemButtonModifier(
        context: Context,
        rowIndex: Int,
        columnIndex: Int
    ): Modifier {
        if(model.isDragInProgress()){
            // Only drags whose clip description label equals the helper's label are accepted, so
            // drags carrying other clip data are ignored.
            return this.dragAndDropTarget(
                shouldStartDragAndDrop = {startEvent ->
                    startEvent.toAndroidDragEvent().clipDescription.label == CommonDependencies.dragAndDropHelper.dragAndDropLabel
                },
                target = getDragAndDropTarget(rowIndex, columnIndex)
            )
        } else{
            return this.dragAndDropSource {
                // On a long press, the transfer starts before the model is told which cell is
                // being dragged. A plain tap runs the item's trigger with the given context.
                detectTapGestures(
                    onLongPress = {
                        startTransfer(
                            DragAndDropTransferData(
                                clipData = CommonDependencies.dragAndDropHelper.getClipData(model.getItem(rowIndex, columnIndex))
                            )
                        )
                        model.onDragStarted(rowIndex, columnIndex)
                    },
                    onTap = {
                        model.getItem(rowIndex, columnIndex).trigger(context)
                    }
                )
            }
        }
    }

    private fun getDragAndDropTarget(rowIndex: Int, columnIndex: Int) : DragAndDropTarget{
        if(!dragAndDropTargetMap.containsKey(rowIndex to columnIndex)){
            dragAndDropTargetMap[rowIndex to columnIndex] = object : DragAndDropTarget {

                override fun onDrop(event: DragAndDropEvent): Boolean {
                    model.onDrop(rowIndex, columnIndex)
                    // Returning true reports the drop as accepted, whatever the model does with
                    // it.
                    return true
                }

                override fun onEntered(event: DragAndDropEvent) {
                    model.onDragEntered(rowIndex, columnIndex)
                }

                override fun onExited(event: DragAndDropEvent) {
                    model.onDragExited(rowIndex, columnIndex)
                }

                override fun onEnded(event: DragAndDropEvent) {
                    // No cell is passed, since the end event covers the whole drag rather than
                    // this target.
                    model.onDragEnded()
                }
            }
        }
        // getValue cannot fail here, because a missing key was inserted just above.
        return dragAndDropTargetMap.getValue(rowIndex to columnIndex)
    }
}
