/*
 * Contract supplying a drag label and the ClipData for a dragged Item.
 */
package com.garbeto.common.util

import android.content.ClipData
import com.garbeto.common.items.Item

interface CommonDragAndDropDelegate {

    val dragAndDropLabel: String

    fun getClipData(draggedItem: Item): ClipData
}
