/*
 * Abstract list screen where tapping a row opens the configuration of that single widget, with
 * each row showing only its title.
 */
package com.garbeto.common.widget.widgetconfig

import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import com.garbeto.common.R

abstract class WidgetConfigSingleListFragment : WidgetConfigListFragment() {

    override fun getListItemLayoutId(): Int = R.layout.widget_list_item_single

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The adapter's row id, narrowed to Int, is used as the widget id, and true asks for the
        // screen to be added to the back stack.
        openWidgetConfig(id.toInt(), true)
    }

    override fun setUpListItem(listItem: View, itemId: Int, itemTitle: String) {
        listItem.findViewById<TextView>(R.id.textview_widget_title).text = itemTitle
    }

    protected abstract fun openWidgetConfig(widgetId: Int, addToBackstack: Boolean)
}
