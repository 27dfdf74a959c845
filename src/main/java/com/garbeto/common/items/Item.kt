/*
 * Contract for a grid item: a stable id, observable active state, image and name, plus a trigger
 * action and an update step.
 */
package com.garbeto.common.items

import android.content.Context
import android.graphics.drawable.Drawable
import com.garbeto.common.update.UpdateResult
import kotlinx.coroutines.flow.StateFlow

interface Item {

    companion object {
        const val EMPTY_PLACEHOLDER_ID = "item_empty_placeholder"
    }

    val id: String
    val isActive: StateFlow<Boolean>
    val imageDrawable: StateFlow<Drawable>
    val displayName: StateFlow<String>

    fun trigger(context: Context)

    /**
     * ItemHolder.update calls this on each of its items and combines the results.
     */
    fun update(): UpdateResult
}
