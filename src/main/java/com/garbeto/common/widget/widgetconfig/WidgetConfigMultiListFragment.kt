/*
 * Abstract list screen where the user ticks several widgets and then continues with all of them.
 * The ticked ids live in selectedIds, which is restored from the saved instance state in onCreate
 * and written back in onSaveInstanceState. Each checkbox listener edits that list and invalidates
 * the options menu, so the menu is rebuilt and the Continue action shows only while at least one
 * id is ticked. Subclasses receive the selection through showWidgetConfig.
 */
package com.garbeto.common.widget.widgetconfig

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.garbeto.common.R

abstract class WidgetConfigMultiListFragment : WidgetConfigListFragment() {
    /**
     * Ids in the order they were ticked, kept free of duplicates; lateinit, so it can only be read
     * after onCreate has run.
     */
    private lateinit var selectedIds: MutableList<Int>

    override fun getListItemLayoutId(): Int = R.layout.widget_list_item_multi
    protected val model: WidgetConfigListViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On a first launch there is no saved array, so the selection starts empty.
        selectedIds = savedInstanceState?.getIntArray(ARG_SELECTED_ITEM_IDS)?.toMutableList()
            ?: mutableListOf()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (requireActivity() as MenuHost).addMenuProvider(object : MenuProvider {
            override fun onPrepareMenu(menu: Menu) {}

            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.continue_menu, menu)
                // Runs again on every invalidateOptionsMenu call, so visibility always follows the
                // current selection.
                menu.findItem(R.id.action_continue).isVisible = selectedIds.isNotEmpty()
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                if (menuItem.itemId == R.id.action_continue) {
                    // Passes the live selection list itself, in tick order.
                    showWidgetConfig(selectedIds)
                    return true
                }

                return false
            }
        }, viewLifecycleOwner, Lifecycle.State.STARTED)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putIntArray(ARG_SELECTED_ITEM_IDS, selectedIds.toIntArray())
        super.onSaveInstanceState(outState)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Tapping anywhere on the row toggles the checkbox, which fires the checked-change
        // listener set in setUpListItem.
        view?.findViewById<CheckBox?>(R.id.checkbox_widget_title)?.performClick()
    }

    override fun setUpListItem(listItem: View, itemId: Int, itemTitle: String) {
        val checkBox = listItem.findViewById<CheckBox>(R.id.checkbox_widget_title)
        checkBox.text = itemTitle

        checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // The contains check stops an id from being added twice when the checkbox is set
                // to checked more than once.
                if (!selectedIds.contains(itemId)) selectedIds.add(itemId)
            } else {
                selectedIds.remove(itemId)
            }
            activity?.invalidateOptionsMenu()
        }

        // The listener is replaced before the state is restored, so on a reused row the change
        // updates this itemId, not the one bound earlier.
        checkBox.isChecked = selectedIds.contains(itemId)
    }

    protected abstract fun showWidgetConfig(itemIds: List<Int>)

    companion object {
        private const val ARG_SELECTED_ITEM_IDS = "selected_item_ids"
    }
}
