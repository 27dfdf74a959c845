/*
 * Builds list items from the model's relevantWidgets flow with getWidgetConfigListItems, mapping
 * again on every emission. When items are picked, it passes their ids and true to the host
 * activity's showWidgetLayout. The multi-select list behaviour comes from
 * WidgetConfigMultiListFragment.
 */
package com.garbeto.common.widget.widgetconfig.layout

import com.garbeto.common.main.CommonMainActivity
import com.garbeto.common.widget.widgetconfig.WidgetConfigListItem
import com.garbeto.common.widget.widgetconfig.WidgetConfigMultiListFragment
import com.garbeto.common.widget.widgetconfig.getWidgetConfigListItems

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class WidgetLayoutListFragment : WidgetConfigMultiListFragment() {
    /**
     * The cast requires this fragment to be hosted by CommonMainActivity.
     */
    override fun showWidgetConfig(itemIds: List<Int>) {
        (activity as CommonMainActivity).showWidgetLayout(itemIds, true)
    }

    override fun getListItems(): Flow<List<WidgetConfigListItem>> = model.relevantWidgets.map { list ->
        getWidgetConfigListItems(list)
    }

    companion object {
        fun newInstance(): WidgetLayoutListFragment {
            return WidgetLayoutListFragment()
        }
    }
}
