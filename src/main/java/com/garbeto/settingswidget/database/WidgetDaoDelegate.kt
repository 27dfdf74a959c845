/*
 * Adapts the shared widget DAO interface to this module's Room DAO, fetching the singleton
 * database on each call so nothing is cached here.
 */
package com.garbeto.settingswidget.database

import com.garbeto.common.database.CommonWidgetDaoDelegate
import com.garbeto.common.database.CommonWidgetEntity
import kotlinx.coroutines.flow.Flow

internal class WidgetDaoDelegate : CommonWidgetDaoDelegate {

    override fun get(appWidgetId: Int): Flow<WidgetEntity?> = DatabaseHolder.database.widgetDao().get(appWidgetId)

    override fun getAll(): Flow<List<WidgetEntity>> = DatabaseHolder.database.widgetDao().getAll()

    override fun deleteIfContainedIn(appWidgetIds: IntArray) = DatabaseHolder.database.widgetDao().deleteIfContainedIn(appWidgetIds)

    override fun deleteIfNotContainedIn(ids: IntArray) = DatabaseHolder.database.widgetDao().deleteIfNotContainedIn(ids)

    /**
     * The cast throws ClassCastException when given a CommonWidgetEntity that is not this module's
     * WidgetEntity.
     */
    fun update(widget: CommonWidgetEntity) = DatabaseHolder.database.widgetDao().update(widget as WidgetEntity)

}
