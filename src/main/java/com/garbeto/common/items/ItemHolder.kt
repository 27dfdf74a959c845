/*
 * Abstract source of the item set: it maps between item ids and items, lists a widget's items, and
 * refreshes all items together.
 */
package com.garbeto.common.items

import com.garbeto.common.update.UpdateResult
import com.garbeto.common.widget.CommonWidgetRepresentation

abstract class ItemHolder {

    abstract fun getItemFromId(itemId: String): Item
    abstract fun getWidgetItemList(widget: CommonWidgetRepresentation): List<Item>

    abstract fun getItemListFromIdList(idList: List<String>): List<Item>
    abstract fun getIdListFromItemList(itemList: List<Item>): List<String>

    abstract val itemList: List<Item>
    abstract val itemCount: Int

    // Updates every item; the result is ChangesUpdated if any item changed
    open suspend fun update(): UpdateResult {
        // The fold calls update on every item and does not stop once a change is found, and an
        // empty list yields NoUpdateNeeded.
        return itemList.fold(UpdateResult.NoUpdateNeeded) { result, item ->
            val singleResult = item.update()
            if (singleResult == UpdateResult.ChangesUpdated) UpdateResult.ChangesUpdated
            else result
        }
    }
}
