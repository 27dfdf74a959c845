/*
 * Base view model for displaying a widget. Subclasses load the widget for an id, and getItem maps
 * a row and column onto the widget's flat item id list.
 */
package com.garbeto.common.widget.widgetconfig

import androidx.lifecycle.ViewModel

import com.garbeto.common.CommonDependencies
import com.garbeto.common.items.Item

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

abstract class WidgetDisplayViewModel(protected val widgetConfigCache: CommonWidgetConfigCache = CommonDependencies.updateConfigCache) :
    ViewModel() {

    val widgetConfigStateFlow = widgetConfigCache.widgetConfigStateFlow

    val _widget: MutableStateFlow<CommonWidgetDisplayRepresentation?> by lazy {
        MutableStateFlow(null)
    }
    val widget: StateFlow<CommonWidgetDisplayRepresentation?>
        get() = _widget


    abstract fun initWidgetId(widgetId: Int)

    /**
     * Throws an error while the widget flow still holds null.
     */
    open fun getItem(rowIndex: Int, columnIndex: Int): Item =
        widget.value?.let { widget ->
            CommonDependencies.itemHolder.getItemFromId(widget.itemIdList[getListIndex(rowIndex, columnIndex)])
        } ?: error("Widget must exist.")

    /**
     * Row-major layout: with 4 columns, row 1 column 2 gives 2 + 1 * 4 = 6. The column count comes
     * from the config flow, not from the widget.
     */
    protected fun getListIndex(rowIndex: Int, columnIndex: Int) =
        columnIndex + rowIndex * widgetConfigStateFlow.value.columns

}
