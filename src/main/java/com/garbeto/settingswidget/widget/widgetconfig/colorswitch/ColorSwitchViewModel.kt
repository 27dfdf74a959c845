/*
 * Persists color choices for the selected widgets. The view model reads the current picker state,
 * packs it into a color-update operation, and applies it to the widgets loaded from the database.
 * Saving is delegated to the injected saver, and the reference widget flow comes from the first
 * non-default widget id.
 */
package com.garbeto.settingswidget.widget.widgetconfig.colorswitch

import com.garbeto.common.widget.widgetconfig.colorswitch.CommonColorSwitchViewModel
import com.garbeto.common.widget.widgetconfig.colorswitch.withoutDefaultItem
import com.garbeto.settingswidget.database.DatabaseHolder
import com.garbeto.settingswidget.database.WidgetEntity
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigOperation
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigSaver
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigSaverDelegate

import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

class ColorSwitchViewModel(
    saver: WidgetConfigSaver = WidgetConfigSaverDelegate()
) : CommonColorSwitchViewModel<
        WidgetEntity,
        WidgetConfigOperation.ColorUpdate
        >(),
    WidgetConfigSaver by saver {

    override fun initReferenceWidget() {
        // When there is no non-default id, the reference widget stays unset.
        widgetIds.withoutDefaultItem().firstOrNull()?.let { widgetId ->
            referenceWidgetOptional = DatabaseHolder.database.widgetDao().get(widgetId).filterNotNull()
        }
    }

    override fun initOperation() {
        // Throws if no accent color has been chosen yet.
        val accentColor = requireNotNull(accentColor.value)
        val inactiveColor = inactiveBlackWhite.value
        // Stored transparency is turned into an alpha value.
        val backgroundAlpha = 255 - backgroundTransparency.value
        val backgroundColor = backgroundBlackWhite.value
        operation = WidgetConfigOperation.ColorUpdate(
                activeColor = accentColor,
                inactiveBlackWhite = inactiveColor,
                backgroundAlpha = backgroundAlpha,
                backgroundBlackWhite = backgroundColor
            )
    }

    override suspend fun finishUpdateWidgetConfig(operation: WidgetConfigOperation.ColorUpdate) {
        // Takes only the first emission of the DAO flow, a one-shot snapshot of the widgets,
        // before updating them.
        DatabaseHolder.database
            .widgetDao()
            .get(widgetIds.withoutDefaultItem())
            .first()
            .let { widgets -> updateWidgets(widgets, operation) }
    }

    // Reads the active color stored on each entity.
    override fun getActiveColor(widgetEntity: WidgetEntity): Int = widgetEntity.activeColor
}
