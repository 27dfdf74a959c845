/*
 * Saves a newly measured widget size on the settings widget's database entry, for portrait,
 * landscape or both. The entity is cast to WidgetEntity, so any other subtype throws
 * ClassCastException. It is then copied with the chosen sizes swapped in and written back through
 * the widget DAO delegate.
 */
package com.garbeto.settingswidget.widget

import androidx.compose.ui.unit.Dp
import com.garbeto.common.database.CommonWidgetEntity
import com.garbeto.common.widget.CommonWidgetSizeUpdate
import com.garbeto.settingswidget.SettingsDependencies
import com.garbeto.settingswidget.database.WidgetEntity

class WidgetSizeUpdate() : CommonWidgetSizeUpdate() {
    override fun updateSize(
        widgetEntity: CommonWidgetEntity,
        width: Dp,
        height: Dp,
        updatePortrait: Boolean,
        updateLandscape: Boolean
    ) {
        // Only the sizes of the requested orientations are replaced; the rest of the entity is kept.
        (widgetEntity as WidgetEntity).let {
            // Dp values are stored as plain floats. For example, width 180.dp with only
            // updatePortrait set stores a portrait width of 180f and leaves the landscape width as
            // it was.
            SettingsDependencies.widgetDaoDelegate.update(
                it.copy(
                    appWidgetWidthPortrait = if (updatePortrait) width.value else it.appWidgetWidthPortrait,
                    appWidgetHeightPortrait = if (updatePortrait) height.value else it.appWidgetHeightPortrait,
                    appWidgetWidthLandscape = if (updateLandscape) width.value else it.appWidgetWidthLandscape,
                    appWidgetHeightLandscape = if (updateLandscape) height.value else it.appWidgetHeightLandscape
                )
            )
        }
    }
}
