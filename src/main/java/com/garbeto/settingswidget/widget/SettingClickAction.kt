/*
 * Handles a tap on a settings widget item: it reads the item id stored in the action parameters
 * and triggers the matching setting shortcut.
 */
package com.garbeto.settingswidget.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import com.garbeto.common.widget.CommonWidget
import com.garbeto.settingswidget.settings.SettingShortcutHolder

class SettingClickAction : ActionCallback {
    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters
    ) {
        // A missing id throws IllegalStateException.
        val itemId = parameters[ActionParameters.Key<String>(CommonWidget.PARAM_ITEM_ID)] ?: error("Item id must be set.")
        SettingShortcutHolder.getItemFromId(itemId).trigger(context)
    }
}
