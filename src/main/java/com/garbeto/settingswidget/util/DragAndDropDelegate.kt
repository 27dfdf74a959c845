/*
 * Packs a dragged setting as a plain-text clip labeled drag_setting that holds the item's current
 * display name.
 */
package com.garbeto.settingswidget.util

import android.content.ClipData
import com.garbeto.common.items.Item
import com.garbeto.common.util.CommonDragAndDropDelegate

object DragAndDropDelegate : CommonDragAndDropDelegate {
    override val dragAndDropLabel: String
        get() = "drag_setting"

    override fun getClipData(draggedItem: Item): ClipData =
        ClipData.newPlainText(dragAndDropLabel, draggedItem.displayName.value)

}
