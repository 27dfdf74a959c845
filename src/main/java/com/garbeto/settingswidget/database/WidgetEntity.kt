/*
 * One Room row per app widget, keyed by its app widget id, holding portrait and landscape sizes,
 * grid dimensions, the ordered item names, colors and text and icon settings. It implements
 * CommonWidgetEntity so shared code can read it, exposing the stored setting names as itemIdList.
 */
package com.garbeto.settingswidget.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.garbeto.common.database.CommonWidgetEntity

@Entity
data class WidgetEntity(
    @PrimaryKey @ColumnInfo(name = "app_widget_id") override val appWidgetId: Int,
    @ColumnInfo(name = "app_widget_width_portrait") override val appWidgetWidthPortrait: Float? = null,
    @ColumnInfo(name = "app_widget_height_portrait") override val appWidgetHeightPortrait: Float? = null,
    @ColumnInfo(name = "app_widget_width_landscape") override val appWidgetWidthLandscape: Float? = null,
    @ColumnInfo(name = "app_widget_height_landscape") override val appWidgetHeightLandscape: Float? = null,
    @ColumnInfo(name = "row_count") override val rowCount: Int,
    @ColumnInfo(name = "column_count") override val columnCount: Int,
    @ColumnInfo(name = "setting_name_list") val settingNameList: List<String>,
    @ColumnInfo(name = "active_color") val activeColor: Int,
    @ColumnInfo(name = "inactive_black_white") override val inactiveBlackWhite: Int,
    @ColumnInfo(name = "background_alpha") override val backgroundAlpha: Int,
    @ColumnInfo(name = "background_black_white") override val backgroundBlackWhite: Int,
    @ColumnInfo(name = "text_visible") override val textVisible: Boolean,
    @ColumnInfo(name = "text_size") override val textSize: Int,
    @ColumnInfo(name = "icon_size") override val iconSize: Int,
    @ColumnInfo(name = "icon_frame") val iconFrame: Int
) : CommonWidgetEntity {

    /**
     * A getter that returns the same list object as settingNameList, not a copy.
     */
    override val itemIdList: List<String>
        get() = settingNameList

}
