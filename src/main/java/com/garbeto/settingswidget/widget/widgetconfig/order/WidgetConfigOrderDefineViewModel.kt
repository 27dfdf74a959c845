/*
 * Keeps the shared order-define state and this app's widget preview in step, then saves the chosen
 * layout. Once initWidgetId starts the collector, each configuration state emission is turned into
 * a WidgetDisplayRepresentation. Rows, columns and selected items come from the state, and the
 * styling fields come from stored preferences. Saving is forwarded to the injected
 * WidgetConfigSaver through interface delegation. The preview therefore stays empty until
 * initWidgetId has been called, and each further call starts another collector.
 */
package com.garbeto.settingswidget.widget.widgetconfig.order

import androidx.lifecycle.viewModelScope

import com.garbeto.common.CommonDependencies
import com.garbeto.common.util.ErrorReportingThrowable
import com.garbeto.common.util.logCrashlyticsAndTimber
import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigCache
import com.garbeto.common.widget.widgetconfig.order.CommonWidgetConfigOrderDefineViewModel
import com.garbeto.settingswidget.sharedprefs.SharedPreferencesHandler
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigOperation
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigSaver
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigSaverDelegate
import com.garbeto.settingswidget.widget.widgetconfig.WidgetDisplayRepresentation

import kotlinx.coroutines.launch

class WidgetConfigOrderDefineViewModel(
    saver: WidgetConfigSaver = WidgetConfigSaverDelegate(),
    widgetConfigCache: CommonWidgetConfigCache = CommonDependencies.defineConfigCache,
) : CommonWidgetConfigOrderDefineViewModel(
    widgetConfigCache = widgetConfigCache
), WidgetConfigSaver by saver {
    override fun initWidgetId(widgetId: Int) {
        // A non-zero id is only reported, not rejected, and the collector below still starts.
        if (widgetId != 0) {
            logCrashlyticsAndTimber(ErrorReportingThrowable("Unexpected widget id for order define."))
        }

        // Set listening for changes
        viewModelScope.launch {
            // collect suspends until viewModelScope is cancelled. Preferences are reread on every
            // emission, so a preference change shows only after the next state change.
            widgetConfigStateFlow.collect { newState ->
                val currentWidgetRep = WidgetDisplayRepresentation(
                    appWidgetId = newState.widgetId,
                    rowCount = newState.rows,
                    columnCount = newState.columns,
                    itemIdList = newState.selectedWidgetItemIds,
                    activeColor = SharedPreferencesHandler.readAccentColorFallback(),
                    inactiveBlackWhite = SharedPreferencesHandler.readColorInactiveBlackWhiteFallback(),
                    backgroundAlpha = SharedPreferencesHandler.readBackgroundAlphaFallback(),
                    backgroundBlackWhite = SharedPreferencesHandler.readBackgroundBlackWhiteFallback(),
                    textVisible = SharedPreferencesHandler.readTextVisibleFallback(),
                    textSize = SharedPreferencesHandler.readTextSizeFallback().value,
                    iconSize = SharedPreferencesHandler.readIconSizeFallback().value,
                    iconFrame = SharedPreferencesHandler.readIconFrameFallback().value
                )
                _widget.value = currentWidgetRep
            }
        }
    }

    override suspend fun saveWidgetConfig() {
        // Saves whatever state the flow holds at call time, always as an insert.
        saveWidgetConfig(widgetConfigStateFlow.value, WidgetConfigOperation.Insert)
    }
}
