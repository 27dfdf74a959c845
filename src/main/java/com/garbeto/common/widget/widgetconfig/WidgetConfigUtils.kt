/*
 * Helpers that turn stored widgets into titled list rows and pick which widgets take part in
 * ordering configuration.
 */
package com.garbeto.common.widget.widgetconfig

import com.garbeto.common.CommonDependencies
import com.garbeto.common.R
import com.garbeto.common.database.CommonWidgetEntity

fun getWidgetConfigListItems(widgetList: List<CommonWidgetEntity>): List<WidgetConfigListItem> {
    return widgetList.map {
        WidgetConfigListItem(
            it.appWidgetId,
            getWidgetTitle(it, widgetList),
        )
    }
}

fun getWidgetTitle(widget: CommonWidgetEntity, allWidgets: List<CommonWidgetEntity>): String {
    // Titles are numbered only among widgets of the same size.
    val sizeWidgets = allWidgets.filter {
        it.rowCount == widget.rowCount && it.columnCount == widget.columnCount
    }

    // With two 2x3 widgets, the second gets suffix index 2; a widget whose size is unique gets an
    // empty suffix.
    val titleSuffix = if (sizeWidgets.size > 1) {
        CommonDependencies.application.getString(
            R.string.widget_config_title_suffix,
            sizeWidgets.indexOf(widget) + 1, // Use 1-based indexing
        )
    } else {
        ""
    }

    return CommonDependencies.application.getString(
        R.string.widget_config_title,
        widget.rowCount,
        widget.columnCount,
        titleSuffix,
    )
}

fun <CWE : CommonWidgetEntity> getRelevantWidgetsForConfigOrder(
    widgets: List<CWE>,
): List<CWE> {
    return widgets.filter { isRelevantWidgetForConfigOrder(it.rowCount, it.columnCount) }
}

fun isRelevantWidgetForConfigOrder(rowCount: Int, columnCount: Int): Boolean {
    // Only 1x1 widgets are excluded; for example, 1x2 and 2x1 both count as relevant.
    return rowCount != 1 || columnCount != 1
}
