/*
 * Turns the item grid into a selection screen for widget configuration. Tapping an item or its
 * checkbox calls model.checkItem, and each checkbox shows model.isItemCheckedFlow for that item.
 * Events from model.eventFlow are collected on the view lifecycle, and MAXIMUM_ITEMS_REACHED shows
 * a short toast. Subclasses supply the concrete view model.
 */
package com.garbeto.common.widget.widgetconfig.items

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.garbeto.common.R
import com.garbeto.common.baseviews.ColoredCheckbox
import com.garbeto.common.items.Item
import com.garbeto.common.items.ItemGridFragment
import com.garbeto.common.widget.widgetconfig.rippleClickable
import kotlinx.coroutines.launch
import timber.log.Timber

abstract class WidgetConfigItemsFragment<I : Item> : ItemGridFragment<I, WidgetConfigItemsEvent>() {

    protected abstract override val model: WidgetConfigItemsViewModel<I>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view lifecycle scope ends collection when the view is destroyed. flowWithLifecycle
        // stops collecting below STARTED and restarts it on return, so no toast is shown while the
        // fragment is stopped.
        viewLifecycleOwner.lifecycleScope.launch {
            model.eventFlow
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .collect(::handleViewModelEvent)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    @Composable
    override fun Modifier.customItemButtonModifier(context: Context, item: I, items: List<I>): Modifier =
        rippleClickable { model.checkItem(item) }

    @Composable
    override fun GridItemBottomView(item: I) {
        // With initial = false, the box shows unchecked until the item's flow first emits.
        val checked by model.isItemCheckedFlow(item).collectAsState(initial = false)
        ColoredCheckbox(checked) { model.checkItem(item) }
    }

    private fun handleViewModelEvent(eventValue: WidgetConfigItemsEvent) {
        Timber.d("Collect eventFlow.")
        if (eventValue == WidgetConfigItemsEvent.MAXIMUM_ITEMS_REACHED) {
            Toast.makeText(context, getString(R.string.widget_config_maximum_reached), Toast.LENGTH_SHORT).show()
        }
    }

}
