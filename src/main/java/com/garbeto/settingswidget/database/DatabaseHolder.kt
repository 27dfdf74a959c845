/*
 * Holds a single process-wide settings database, built the first time this object is accessed.
 */
package com.garbeto.settingswidget.database

import androidx.room.Room
import com.garbeto.common.CommonDependencies

internal object DatabaseHolder {

    private const val DATABASE_NAME = "settings_database"

    /**
     * Without MIGRATION_1_2, Room cannot open a database file still at version 1.
     */
    val database: SettingsDatabase = Room
        .databaseBuilder(CommonDependencies.application, SettingsDatabase::class.java, DATABASE_NAME)
        .addMigrations(MIGRATION_1_2)
        .build()

}
