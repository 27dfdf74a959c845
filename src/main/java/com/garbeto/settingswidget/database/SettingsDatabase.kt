/*
 * Declares the Room schema: one widget table at version 2, with list columns stored through the
 * shared converters.
 */
package com.garbeto.settingswidget.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.garbeto.common.database.Converters

@Database(entities = [WidgetEntity::class], version = 2)
@TypeConverters(Converters::class)
abstract class SettingsDatabase : RoomDatabase() {

    abstract fun widgetDao(): WidgetDao

}
