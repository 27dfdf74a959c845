@file:JvmName("SettingsDatabaseKt")

package com.garbeto.settingswidget.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

// Renames the stored empty-slot placeholder to its new id.
val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // REPLACE rewrites the whole stored text, so every placeholder occurrence in each list
        // changes.
        db.execSQL("UPDATE WidgetEntity SET setting_name_list = REPLACE(setting_name_list, 'SettingEmptyPlaceholder', 'item_empty_placeholder')")
    }
}
