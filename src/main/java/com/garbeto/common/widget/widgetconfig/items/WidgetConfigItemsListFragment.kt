/*
 * Lists widgets for configuring their items: each emission of the view model's relevantWidgets
 * flow is turned into list items by getWidgetConfigListItems. Choosing a widget asks the hosting
 * activity to open the item update screen for that widget id.
 */
package com.garbeto.common.widget.widgetconfig.items

import androidx.fragment.app.viewModels
import com.garbeto.common.main.CommonMainActivity
import com.garbeto.common.widget.widgetconfig.WidgetConfigListItem
import com.garbeto.common.widget.widgetconfig.WidgetConfigListViewModel
import com.garbeto.common.widget.widgetconfig.WidgetConfigSingleListFragment
import com.garbeto.common.widget.widgetconfig.getWidgetConfigListItems
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class WidgetConfigItemsListFragment : WidgetConfigSingleListFragment() {

    private val model: WidgetConfigListViewModel by viewModels()

    /**
     * Requires the host activity to be a CommonMainActivity, because the cast throws otherwise.
     */
    override fun openWidgetConfig(widgetId: Int, addToBackstack: Boolean) {
        (activity as CommonMainActivity).showWidgetConfigItemsUpdate(widgetId, addToBackstack)
    }

    override fun getListItems(): Flow<List<WidgetConfigListItem>> {
        // The mapping runs again on every emission, so the list follows changes to the widget set.
        return model.relevantWidgets.map { widgets ->
            getWidgetConfigListItems(widgets)
        }
    }

    companion object {
        fun newInstance(): WidgetConfigItemsListFragment {
            return WidgetConfigItemsListFragment()
        }
    }
}
