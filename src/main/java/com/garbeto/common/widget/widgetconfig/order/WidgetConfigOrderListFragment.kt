/*
 * Lists widgets for the order-configuration flow: each emission of the view model's
 * relevantWidgets flow becomes list items via getWidgetConfigListItems, and openWidgetConfig
 * passes a chosen widget to the host activity's order-update screen.
 */
package com.garbeto.common.widget.widgetconfig.order

import androidx.fragment.app.viewModels

import com.garbeto.common.main.CommonMainActivity
import com.garbeto.common.widget.widgetconfig.WidgetConfigListItem
import com.garbeto.common.widget.widgetconfig.WidgetConfigSingleListFragment
import com.garbeto.common.widget.widgetconfig.getWidgetConfigListItems

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class WidgetConfigOrderListFragment : WidgetConfigSingleListFragment() {

    companion object {
        fun newInstance() = WidgetConfigOrderListFragment()
    }

    private val model: WidgetConfigOrderListViewModel by viewModels()

    /**
     * Requires a CommonMainActivity host; any other host, or a detached fragment, makes this cast
     * throw.
     */
    override fun openWidgetConfig(widgetId: Int, addToBackstack: Boolean) =
        (activity as CommonMainActivity).showWidgetConfigOrderUpdate(widgetId, addToBackstack)

    override fun getListItems(): Flow<List<WidgetConfigListItem>> =
        model.relevantWidgets.map { getWidgetConfigListItems(it) }
}
