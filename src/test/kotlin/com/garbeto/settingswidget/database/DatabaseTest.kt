package com.garbeto.settingswidget.database

import android.content.Context
import androidx.room.Room
import com.garbeto.common.CommonDependencies
import com.garbeto.common.widget.getAppWidgetIds
import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigState
import com.garbeto.settingswidget.SettingsDependencies
import com.garbeto.settingswidget.TestSupport.app
import com.garbeto.settingswidget.TestSupport.bindWidget
import com.garbeto.settingswidget.TestSupport.onBackgroundThread
import com.garbeto.settingswidget.settings.SettingEmptyPlaceholder
import com.garbeto.settingswidget.settings.SettingShortcutHolder
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigOperation
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigSaverDelegate
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The widget table as the app writes it (config saver, size update) and cleans it (removed widgets), and its upgrade from version 1. */
@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    private val dao get() = CommonDependencies.widgetDaoDelegate
    private val empty = "item_empty_placeholder"

    private fun state(id: Int, rows: Int, columns: Int, vararg items: String) =
        CommonWidgetConfigState(id, rows, columns, items.toMutableList())

    private fun save(state: CommonWidgetConfigState, op: WidgetConfigOperation) =
        onBackgroundThread { WidgetConfigSaverDelegate().saveWidgetConfig(state, op) }

    private fun row(id: Int) = onBackgroundThread { dao.get(id).first() as WidgetEntity? }

    @Test
    fun insertUpdateAndReadById() {
        bindWidget(101) // bound first, so the app's start-up cleanup keeps its row
        save(state(101, 2, 2, "SettingWifi", empty, "SettingBluetooth", "SettingGps"), WidgetConfigOperation.Insert)
        val inserted = row(101)!!
        assertEquals(listOf(2, 2, listOf("SettingWifi", empty, "SettingBluetooth", "SettingGps")),
            listOf(inserted.rowCount, inserted.columnCount, inserted.settingNameList))

        // a second insert for the same widget keeps the stored row
        save(state(101, 1, 1, "SettingGps"), WidgetConfigOperation.Insert)
        assertEquals(inserted, row(101))

        // the size update writes the widget's measured sizes
        onBackgroundThread { SettingsDependencies.widgetDaoDelegate.update(inserted.copy(appWidgetWidthPortrait = 250f, appWidgetHeightLandscape = 90f)) }
        // a later config update rewrites rows, columns and items but keeps sizes and colours
        save(state(101, 1, 2, "SettingGps", "SettingWifi"), WidgetConfigOperation.Update)
        val updated = row(101)!!
        assertEquals(inserted.copy(appWidgetWidthPortrait = 250f, appWidgetHeightLandscape = 90f, rowCount = 1, columnCount = 2,
            settingNameList = listOf("SettingGps", "SettingWifi")), updated)

        // an update for a widget never inserted writes nothing
        save(state(104, 1, 1, "SettingGps"), WidgetConfigOperation.Update)
        assertNull(row(104))
    }

    @Test
    fun deletesRowsOfRemovedWidgets() {
        bindWidget(201); bindWidget(202)
        for (id in 201..203) save(state(id, 1, 1, "SettingWifi"), WidgetConfigOperation.Insert)
        fun ids() = onBackgroundThread { dao.getAll().first().map { it.appWidgetId }.sorted() }

        onBackgroundThread { dao.deleteIfNotContainedIn(getAppWidgetIds()) } // as at app start
        assertEquals(listOf(201, 202), ids())
        onBackgroundThread { dao.deleteIfContainedIn(intArrayOf(202, 999)) } // as when a widget is deleted
        assertEquals(listOf(201), ids())
    }

    @Test
    fun versionOneDatabaseMigratesPlaceholderIds() {
        val name = "settings_database_v1"
        app.openOrCreateDatabase(name, Context.MODE_PRIVATE, null).apply {
            // version 1 had the same table; only the empty slot's id differed (see MIGRATION_1_2)
            execSQL("CREATE TABLE `WidgetEntity` (`app_widget_id` INTEGER NOT NULL, `app_widget_width_portrait` REAL, `app_widget_height_portrait` REAL, `app_widget_width_landscape` REAL, `app_widget_height_landscape` REAL, `row_count` INTEGER NOT NULL, `column_count` INTEGER NOT NULL, `setting_name_list` TEXT NOT NULL, `active_color` INTEGER NOT NULL, `inactive_black_white` INTEGER NOT NULL, `background_alpha` INTEGER NOT NULL, `background_black_white` INTEGER NOT NULL, `text_visible` INTEGER NOT NULL, `text_size` INTEGER NOT NULL, `icon_size` INTEGER NOT NULL, `icon_frame` INTEGER NOT NULL, PRIMARY KEY(`app_widget_id`))")
            execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
            execSQL("INSERT INTO room_master_table VALUES(42, 'version-1')")
            val insert = "INSERT INTO WidgetEntity VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
            execSQL(insert, arrayOf(7, null, null, null, null, 2, 2, """["SettingWifi","SettingEmptyPlaceholder","SettingBluetooth","SettingEmptyPlaceholder"]""", -16711936, 200, 128, 68, 1, 1, 0, 0))
            execSQL(insert, arrayOf(8, 120.5, 80.0, 200.0, 60.0, 1, 2, """["SettingGps","SettingDate"]""", -65536, 150, 90, 30, 0, 2, 1, 1))
            version = 1
            close()
        }
        // built as DatabaseHolder builds the app's database
        val db = Room.databaseBuilder(app, SettingsDatabase::class.java, name).addMigrations(MIGRATION_1_2).build()
        val rows = onBackgroundThread { db.widgetDao().getAll().first() }.sortedBy { it.appWidgetId }
        db.close()

        assertEquals(listOf(
            WidgetEntity(7, null, null, null, null, 2, 2, listOf("SettingWifi", empty, "SettingBluetooth", empty), -16711936, 200, 128, 68, true, 1, 0, 0),
            WidgetEntity(8, 120.5f, 80f, 200f, 60f, 1, 2, listOf("SettingGps", "SettingDate"), -65536, 150, 90, 30, false, 2, 1, 1),
        ), rows)
        // the widget can draw the migrated row: every id names a tile
        assertEquals(SettingEmptyPlaceholder, SettingShortcutHolder.getItemListFromIdList(rows[0].itemIdList)[1])
    }
}
