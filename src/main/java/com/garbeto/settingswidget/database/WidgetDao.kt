/*
 * Room queries over the widget table, keyed by app widget id. Reads return Flows that emit again
 * whenever the table changes, while insert, update and deletes run synchronously.
 */
package com.garbeto.settingswidget.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface WidgetDao {

    @Insert
    fun insert(widget: WidgetEntity)

    @Update
    fun update(widget: WidgetEntity)

    /**
     * Yields true when a row with this id exists; it is a blocking query, so call it off the main
     * thread.
     */
    @Query("SELECT EXISTS(SELECT * FROM WidgetEntity WHERE app_widget_id = :id)")
    fun isExistingId(id: Int): Boolean

    @Query("SELECT * FROM WidgetEntity WHERE app_widget_id = :id")
    fun get(id: Int): Flow<WidgetEntity?>

    @Query("SELECT * FROM WidgetEntity WHERE app_widget_id IN(:ids)")
    fun get(ids: List<Int>): Flow<List<WidgetEntity>>

    @Query("SELECT * FROM WidgetEntity")
    fun getAll(): Flow<List<WidgetEntity>>

    @Query("DELETE FROM WidgetEntity WHERE app_widget_id IN(:ids)")
    fun deleteIfContainedIn(ids: IntArray)

    /**
     * Given an empty array, no row is kept, so every row is deleted.
     */
    @Query("DELETE FROM WidgetEntity WHERE app_widget_id NOT IN(:ids)")
    fun deleteIfNotContainedIn(ids: IntArray)

}
