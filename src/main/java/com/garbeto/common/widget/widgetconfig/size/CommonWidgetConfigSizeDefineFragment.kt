/*
 * Size-selection screen for widget configuration whose options menu offers either a continue
 * action to the order screen or a direct save, depending on whether the chosen grid size needs an
 * order step. A collector on the model's config state flow keeps shouldShowOrderAfterwards in line
 * with the current rows and columns and invalidates the menu only when the flag flips. The menu
 * provider reads that flag whenever the menu is rebuilt. Both actions refuse to proceed and show a
 * dialog when no item is selected.
 */
package com.garbeto.common.widget.widgetconfig.size

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.garbeto.common.R
import com.garbeto.common.dialogs.NoItemSelectedDialogFragment
import com.garbeto.common.main.CommonMainActivity
import com.garbeto.common.widget.widgetconfig.isRelevantWidgetForConfigOrder
import kotlinx.coroutines.launch

abstract class CommonWidgetConfigSizeDefineFragment : CommonWidgetConfigSizeFragment() {

    /**
     * Menu resource ids supplied by subclasses; continueMenu is inflated when an order step
     * follows, saveMenu otherwise.
     */
    abstract val continueMenu: Int
    abstract val saveMenu: Int

    /**
     * Handles menu ids other than continue and save; its result is returned as the selection
     * result.
     */
    abstract fun handleAdditionalItem(id: Int): Boolean

    protected abstract override val model: CommonWidgetConfigSizeDefineViewModel

    /**
     * Latest result of isRelevantWidgetForConfigOrder for the current size, read when the menu is
     * built.
     */
    private var shouldShowOrderAfterwards = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        viewLifecycleOwner.lifecycleScope.launch {
            // Collects only while the view is at least STARTED, so no menu invalidation happens
            // while the view is stopped.
            model.widgetConfigStateFlow.flowWithLifecycle(
                lifecycle = viewLifecycleOwner.lifecycle,
                minActiveState = Lifecycle.State.STARTED
            ).collect { widgetConfigState ->
                val shouldNowShowOrderAfterwards =
                    isRelevantWidgetForConfigOrder(widgetConfigState.rows, widgetConfigState.columns)
                // Update the options menu because the widget size has changed
                if (shouldShowOrderAfterwards && !shouldNowShowOrderAfterwards) {
                    shouldShowOrderAfterwards = false
                    activity?.invalidateOptionsMenu()
                }
                if (!shouldShowOrderAfterwards && shouldNowShowOrderAfterwards) {
                    shouldShowOrderAfterwards = true
                    activity?.invalidateOptionsMenu()
                }
            }
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (requireActivity() as MenuHost).addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                if (shouldShowOrderAfterwards) {
                    menuInflater.inflate(continueMenu, menu)
                } else {
                    menuInflater.inflate(saveMenu, menu)
                }
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.action_continue -> {
                        // The first value of selectedCountCapacity is used as the selected item
                        // count; zero blocks navigation, and the dialog receives the second value.
                        if (model.selectedCountCapacity.value.first == 0) {
                            NoItemSelectedDialogFragment.newInstance(model.selectedCountCapacity.value.second)
                                .show(parentFragmentManager, NoItemSelectedDialogFragment.FRAGMENT_TAG)
                        } else {
                            (activity as CommonMainActivity).showWidgetConfigOrderDefine()
                        }
                        return true
                    }
                    R.id.action_save -> {
                        if (model.selectedCountCapacity.value.first == 0) {
                            NoItemSelectedDialogFragment.newInstance(model.selectedCountCapacity.value.second)
                                .show(parentFragmentManager, NoItemSelectedDialogFragment.FRAGMENT_TAG)
                        } else {
                            // Finishing waits for the suspend save to return, so the configuration
                            // is written before the configuration screen is closed.
                            lifecycleScope.launch {
                                model.saveWidgetConfig()
                                (activity as? CommonMainActivity)?.finishWidgetConfiguration()
                            }
                        }
                        return true
                    }
                    else -> return handleAdditionalItem(menuItem.itemId)
                }
            }
        }, viewLifecycleOwner, Lifecycle.State.STARTED)
        super.onViewCreated(view, savedInstanceState)
    }
}
