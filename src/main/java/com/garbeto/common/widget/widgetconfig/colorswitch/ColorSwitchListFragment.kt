/*
 * Multi-select list of widget configs for color switching. The model's relevant widgets become
 * list items, a fixed default entry is appended, and the chosen ids go to the main activity.
 */
package com.garbeto.common.widget.widgetconfig.colorswitch

import com.garbeto.common.R
import com.garbeto.common.main.CommonMainActivity
import com.garbeto.common.widget.widgetconfig.WidgetConfigListItem
import com.garbeto.common.widget.widgetconfig.WidgetConfigMultiListFragment
import com.garbeto.common.widget.widgetconfig.getWidgetConfigListItems

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ColorSwitchListFragment : WidgetConfigMultiListFragment() {
    /**
     * Assumes the host activity is a CommonMainActivity; any other host throws a cast exception.
     */
    override fun showWidgetConfig(itemIds: List<Int>) {
        (activity as CommonMainActivity).showColorSwitchUpdate(itemIds, true)
    }

    override fun getListItems(): Flow<List<WidgetConfigListItem>> {
        return model.relevantWidgets.map {
            mutableListOf<WidgetConfigListItem>().apply {
                addAll(getWidgetConfigListItems(it))
                // The default entry carries COLORSWITCH_DEFAULT_ITEM_ID, which withoutDefaultItem
                // can strip from a chosen id list. It is added after the widget entries, so it
                // sits last.
                add(
                    WidgetConfigListItem(
                        COLORSWITCH_DEFAULT_ITEM_ID,
                        getString(R.string.color_switch_item_default)
                    )
                )
            }
        }
    }


    companion object {

        const val FRAGMENT_TAG = "ColorSwitchListFragment"
        fun newInstance() = ColorSwitchListFragment()

    }

}
