/*
 * Adds a save action to the order screen. Selecting action_save awaits the model's
 * saveWidgetConfig and then asks the host to finish widget configuration. Subclasses supply the
 * define view-model.
 */
package com.garbeto.common.widget.widgetconfig.order

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope

import com.garbeto.common.R
import com.garbeto.common.main.CommonMainActivity

import kotlinx.coroutines.launch

abstract class CommonWidgetConfigOrderDefineFragment : WidgetConfigOrderFragment() {
    abstract override val model: CommonWidgetConfigOrderDefineViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (requireActivity() as MenuHost).addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.save_menu, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return if (menuItem.itemId == R.id.action_save) {
                    // Finishing runs only after the save returns, and the safe cast skips it when
                    // the host is not CommonMainActivity.
                    lifecycleScope.launch {
                        model.saveWidgetConfig()
                        (activity as? CommonMainActivity)?.finishWidgetConfiguration()
                    }
                    true
                } else false
            }
        }, viewLifecycleOwner, Lifecycle.State.STARTED)

        super.onViewCreated(view, savedInstanceState)
    }
}
