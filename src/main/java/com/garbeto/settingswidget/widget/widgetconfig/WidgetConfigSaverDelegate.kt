/*
 * Writes widget configuration to the database and refreshes the home-screen widgets.
 * saveWidgetConfig merges a WidgetConfigState and a WidgetConfigOperation into a WidgetEntity.
 * Each color and layout field comes from the operation if it carries one, else from the stored
 * row, else from a SharedPreferencesHandler fallback. The entity is then inserted or updated
 * depending on the operation. updateWidgets rebuilds a state from each stored entity and sends it
 * back through saveWidgetConfig, so one color or layout change can reach many widgets.
 */
package com.garbeto.settingswidget.widget.widgetconfig

import com.garbeto.common.CommonDependencies
import com.garbeto.common.util.ErrorReportingThrowable
import com.garbeto.common.util.logCrashlyticsAndTimber
import com.garbeto.common.widget.updateAllWidgets
import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigState
import com.garbeto.common.widget.widgetconfig.WidgetConfigState
import com.garbeto.settingswidget.database.DatabaseHolder
import com.garbeto.settingswidget.database.WidgetDao
import com.garbeto.settingswidget.database.WidgetEntity
import com.garbeto.settingswidget.sharedprefs.SharedPreferencesHandler
import com.garbeto.settingswidget.widget.SettingsWidget
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigOperation.ColorUpdate
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigOperation.Insert
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigOperation.LayoutUpdate
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigOperation.Update
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

class WidgetConfigSaverDelegate : WidgetConfigSaver {

    override suspend fun saveWidgetConfig(
        widgetConfigState: WidgetConfigState,
        widgetConfigOperation: WidgetConfigOperation
    ) {
        // updateWidget is not suspend, so isExistingId, insert and update are plain calls here;
        // the whole body, including the refresh, runs on the IO dispatcher.
        withContext(Dispatchers.IO) {
            // A widgetId of zero only logs an error and writes nothing.
            if (widgetConfigState.widgetId == 0) {
                logCrashlyticsAndTimber(ErrorReportingThrowable("Missing widget id in WidgetConfigOrderFragment."))
            } else {
                val widgetDao = DatabaseHolder.database.widgetDao()

                // The stored row is read once, as the first emission of the get flow, and only
                // when the id exists; for a new widget existingEntity stays null and every field
                // below falls through to its fallback.
                val existingEntity = if (widgetDao.isExistingId(widgetConfigState.widgetId)) {
                    widgetDao.get(widgetConfigState.widgetId).first()
                } else {
                    null
                }

                val settingNameList = widgetConfigState.selectedWidgetItemIds

                // Rows, columns and selected items always come from the state, while the four size
                // fields are only carried over from a stored row and stay null for a new one. Each
                // color or layout field takes the operation's value first, then the stored value,
                // then the fallback. For example, a ColorUpdate on a stored widget replaces the
                // four color fields but keeps its text and icon settings, and Insert with no
                // stored row takes all eight from fallbacks.
                val widgetEntity = WidgetEntity(
                    appWidgetId = widgetConfigState.widgetId,
                    appWidgetWidthPortrait = existingEntity?.appWidgetWidthPortrait,
                    appWidgetHeightPortrait = existingEntity?.appWidgetHeightPortrait,
                    appWidgetWidthLandscape = existingEntity?.appWidgetWidthLandscape,
                    appWidgetHeightLandscape = existingEntity?.appWidgetHeightLandscape,
                    rowCount = widgetConfigState.rows,
                    columnCount = widgetConfigState.columns,
                    settingNameList = settingNameList,
                    activeColor = if (widgetConfigOperation is ColorUpdate) {
                        widgetConfigOperation.activeColor
                    } else if (existingEntity != null) {
                        existingEntity.activeColor
                    } else {
                        SharedPreferencesHandler.readAccentColorFallback()
                    },
                    inactiveBlackWhite = if (widgetConfigOperation is ColorUpdate) {
                        widgetConfigOperation.inactiveBlackWhite
                    } else if (existingEntity != null) {
                        existingEntity.inactiveBlackWhite
                    } else {
                        SharedPreferencesHandler.readColorInactiveBlackWhiteFallback()
                    },
                    backgroundAlpha = if (widgetConfigOperation is ColorUpdate) {
                        widgetConfigOperation.backgroundAlpha
                    } else if (existingEntity != null) {
                        existingEntity.backgroundAlpha
                    } else {
                        SharedPreferencesHandler.readBackgroundAlphaFallback()
                    },
                    backgroundBlackWhite = if (widgetConfigOperation is ColorUpdate) {
                        widgetConfigOperation.backgroundBlackWhite
                    } else if (existingEntity != null) {
                        existingEntity.backgroundBlackWhite
                    } else {
                        SharedPreferencesHandler.readBackgroundBlackWhiteFallback()
                    },
                    textVisible = if (widgetConfigOperation is LayoutUpdate) {
                        widgetConfigOperation.textVisible
                    } else if (existingEntity != null) {
                        existingEntity.textVisible
                    } else {
                        SharedPreferencesHandler.readTextVisibleFallback()
                    },
                    textSize = if (widgetConfigOperation is LayoutUpdate) {
                        widgetConfigOperation.textSize
                    } else if (existingEntity != null) {
                        existingEntity.textSize
                    } else {
                        // These three fallbacks are read through value rather than used directly.
                        SharedPreferencesHandler.readTextSizeFallback().value
                    },
                    iconSize = if (widgetConfigOperation is LayoutUpdate) {
                        widgetConfigOperation.iconSize
                    } else if (existingEntity != null) {
                        existingEntity.iconSize
                    } else {
                        SharedPreferencesHandler.readIconSizeFallback().value
                    },
                    iconFrame = if (widgetConfigOperation is LayoutUpdate) {
                        widgetConfigOperation.iconFrame
                    } else if (existingEntity != null) {
                        existingEntity.iconFrame
                    } else {
                        SharedPreferencesHandler.readIconFrameFallback().value
                    }
                )

                // The when covers every subclass of the sealed operation, so a new subclass must
                // get a branch here.
                when (widgetConfigOperation) {
                    // Existence is checked again; for an id already stored Insert only logs, so a
                    // duplicate insert never overwrites the row.
                    Insert -> if (widgetDao.isExistingId(widgetEntity.appWidgetId)) {
                        logCrashlyticsAndTimber(
                            ErrorReportingThrowable("Invoking INSERT on already existing widget.")
                        )
                    } else {
                        widgetDao.insert(widgetEntity)
                    }

                    is ColorUpdate, Update, is LayoutUpdate -> {
                        // Update, ColorUpdate and LayoutUpdate all write the merged entity through
                        // the same path.
                        updateWidget(widgetDao, widgetEntity)
                    }
                }
            }

            // This sits outside the if, so widgets are redrawn even when the id was zero and
            // nothing was saved.
            updateAllWidgets(CommonDependencies.application, SettingsWidget())
        }
    }

    /**
     * Writes only when the row exists; an update for a missing id is logged and dropped, so update
     * operations never create a widget.
     */
    private fun updateWidget(widgetDao: WidgetDao, widgetEntity: WidgetEntity) {
        if (widgetDao.isExistingId(widgetEntity.appWidgetId)) {
            widgetDao.update(widgetEntity)
        } else {
            logCrashlyticsAndTimber(
                ErrorReportingThrowable(
                    "Invoking UPDATE on non existing widget."
                )
            )
        }
    }

    override suspend fun updateWidgets(
        widgetEntities: List<WidgetEntity>,
        widgetConfigOperation: WidgetConfigOperation
    ) {
        // Entities are handled one after another, and each saveWidgetConfig call re-reads its row
        // and refreshes all widgets, so a list of three entities gives three refreshes.
        widgetEntities.forEach { widgetEntity ->
            val widgetConfigState = CommonWidgetConfigState(
                widgetId = widgetEntity.appWidgetId,
                rows = widgetEntity.rowCount,
                columns = widgetEntity.columnCount,
                selectedWidgetItemIds = widgetEntity.settingNameList.toMutableList()
            )

            saveWidgetConfig(widgetConfigState, widgetConfigOperation)
        }
    }
}
