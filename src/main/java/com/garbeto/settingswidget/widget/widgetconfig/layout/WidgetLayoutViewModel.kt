/*
 * Holds layout settings for the widgets in widgetIds: the first widget's row seeds a LayoutUpdate
 * operation, frame picks change it and call updateWidgetConfig, and finishing saves the frame as
 * fallback and passes all listed rows to updateWidgets. Saving is delegated to the injected
 * WidgetConfigSaver.
 */
package com.garbeto.settingswidget.widget.widgetconfig.layout

import com.garbeto.common.widget.widgetconfig.layout.CommonWidgetLayoutViewModel
import com.garbeto.settingswidget.database.DatabaseHolder
import com.garbeto.settingswidget.database.WidgetEntity
import com.garbeto.settingswidget.sharedprefs.SharedPreferencesHandler
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigOperation
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigSaver
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigSaverDelegate

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class WidgetLayoutViewModel(saver: WidgetConfigSaver = WidgetConfigSaverDelegate()) :
    CommonWidgetLayoutViewModel<WidgetEntity, WidgetConfigOperation.LayoutUpdate>(),
    WidgetConfigSaver by saver {

    override fun initReferenceWidget() {
        // Only the first id serves as reference; null emissions for a missing row are dropped.
        referenceWidget = DatabaseHolder.database.widgetDao().get(widgetIds.first()).filterNotNull()
    }

    override fun initOperation(widget: WidgetEntity) {
        operation = WidgetConfigOperation.LayoutUpdate(
            widget.textVisible,
            widget.textSize,
            widget.iconSize,
            widget.iconFrame
        )
    }

    override val hasRestrictedTextSizes: Boolean = false

    fun onIconFrameSelected(iconFrame: IconFrame) {
        // With no operation yet, updateWidgetConfig still runs but no frame changes.
        operation?.let { it.iconFrame = iconFrame.value }
        updateWidgetConfig()
    }

    fun getIconFrame(): Flow<IconFrame> {
        // Reflects the stored frame, not the pending pick.
        return referenceWidget.map { IconFrame.fromInt(it.iconFrame) }
    }

    override suspend fun finishUpdateWidgetConfig(operation: WidgetConfigOperation.LayoutUpdate) {
        SharedPreferencesHandler.saveIconFrameFallback(IconFrame.fromInt(operation.iconFrame))
        // first() takes one snapshot rather than collecting updates.
        val widgets = DatabaseHolder.database.widgetDao().get(widgetIds).first()
        updateWidgets(widgets, operation)
    }
}
