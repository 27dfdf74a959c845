/*
 * Data access contract for widget entities: observe all of them or one by id, and delete by id
 * set.
 */
package com.garbeto.common.database

import kotlinx.coroutines.flow.Flow

interface CommonWidgetDaoDelegate {
    fun getAll(): Flow<List<CommonWidgetEntity>>

    fun get(appWidgetId: Int): Flow<CommonWidgetEntity?>

    fun deleteIfContainedIn(appWidgetIds: IntArray)

    fun deleteIfNotContainedIn(ids: IntArray)
}
