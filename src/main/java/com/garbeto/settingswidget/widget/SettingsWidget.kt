package com.garbeto.settingswidget.widget

import androidx.compose.runtime.Composable
import androidx.glance.action.Action
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.action.actionRunCallback
import com.garbeto.common.database.CommonWidgetEntity
import com.garbeto.common.items.Item
import com.garbeto.common.widget.CommonWidget
import com.garbeto.settingswidget.database.WidgetEntity
import com.garbeto.settingswidget.widget.widgetconfig.WidgetDelegate

// The delegate is handed in directly: a host may create the widget receiver before the
// application has set CommonDependencies.
class SettingsWidget : CommonWidget(WidgetDelegate) {
    /**
     * The cast assumes the entity is this app's WidgetEntity. Any other subtype throws
     * ClassCastException.
     */
    override fun getRepresentation(widgetEntity: CommonWidgetEntity): WidgetRepresentation =
        WidgetRepresentation.fromWidgetEntity(widgetEntity as WidgetEntity)

    /**
     * Each item's id is sent under CommonWidget.PARAM_ITEM_ID. SettingClickAction reads it back to find the
     * shortcut to trigger.
     */
    @Composable
    override fun getOnClickAction(item: Item): Action = actionRunCallback<SettingClickAction>(
            parameters = actionParametersOf(ActionParameters.Key<String>(CommonWidget.PARAM_ITEM_ID) to item.id)
        )
}
