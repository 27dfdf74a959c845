/*
 * Lets the user pick a widget's row and column counts with two number pickers and shows a capacity
 * readout, all driven by a WidgetConfigSizeViewModel that subclasses supply. Picker changes go to
 * the model as counts parsed from displayValues. The model's max flows set each picker's upper
 * bound, and the stored config picks the starting value once per view. A pair flow fills the
 * capacity text, and all three collectors run only while the view is at least STARTED.
 */
package com.garbeto.common.widget.widgetconfig.size

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.garbeto.common.R
import com.garbeto.common.baseviews.ViewBindingFragment
import com.garbeto.common.databinding.FragmentWidgetConfigSizeBinding
import kotlinx.coroutines.launch
import timber.log.Timber

abstract class CommonWidgetConfigSizeFragment: ViewBindingFragment<FragmentWidgetConfigSizeBinding>() {

    override fun inflateBinding(inflater: LayoutInflater): FragmentWidgetConfigSizeBinding =
        FragmentWidgetConfigSizeBinding.inflate(inflater)

    /**
     * Subclasses supply the model, and it is read in onViewCreated, so it must be ready by then.
     */
    protected abstract val model: WidgetConfigSizeViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These local flags are reset each time the view is created, so the stored config is
        // applied once per view. Later max emissions, including a new collection after the view
        // returns to STARTED, only change the range and leave the user's choice in place.
        var rowPickerValueInitialized = false
        var columnPickerValueInitialized = false

        viewBinding.columnCountPicker.minValue = 1
        viewBinding.columnCountPicker.displayedValues = model.displayValues
        // Picker values start at 1 and index displayValues, so value v maps to displayValues[v -
        // 1]. For example, value 3 sends the third entry, parsed to an Int.
        viewBinding.columnCountPicker.setOnValueChangedListener { _, _, newValue -> model.setColumnCount(model.displayValues[newValue - 1].toInt()) }

        viewBinding.rowCountPicker.minValue = 1
        viewBinding.rowCountPicker.displayedValues = model.displayValues
        viewBinding.rowCountPicker.setOnValueChangedListener { _, _, newValue ->
            model.setRowCount(model.displayValues[newValue - 1].toInt())
        }

        viewBinding.freeCapacityHint.text = getString(R.string.widget_config_capacity_hint, 80)
        lifecycleScope.launch {
            model.maxValueRow.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .collect { count ->
                    Timber.d("size prob - Collect maxValueRow $count.")
                    // The max is set before the value so that the first selection falls within the
                    // new range.
                    viewBinding.rowCountPicker.maxValue = count
                    Timber.d("size prob - Set rowCountPicker maxValue ${viewBinding.rowCountPicker.maxValue}.")
                    // Select the stored row count only once, on the first emission
                    if (!rowPickerValueInitialized) {
                        // Turns the stored count back into a 1-based picker value. If rows is 4
                        // and "4" sits at index 3, the picker gets 4. A count not found in
                        // displayValues gives 0.
                        viewBinding.rowCountPicker.value =
                            model.displayValues.indexOf(model.widgetConfigStateFlow.value.rows.toString()) + 1
                        Timber.d("size prob - Set rowCountPicker.value ${viewBinding.rowCountPicker.value}.")
                        rowPickerValueInitialized = true
                    }
                }
        }

        lifecycleScope.launch {
            model.maxValueColumn.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .collect { count ->
                    Timber.d("size prob - Collect maxValueColumn $count.")
                    viewBinding.columnCountPicker.maxValue = count
                    Timber.d("size prob - Set columnCountPicker maxValue ${viewBinding.columnCountPicker.maxValue}.")
                    // Select the stored column count only once, on the first emission
                    if (!columnPickerValueInitialized) {
                        // This is the same 1-based mapping as for rows, using the stored column
                        // count.
                        viewBinding.columnCountPicker.value =
                            model.displayValues.indexOf(model.widgetConfigStateFlow.value.columns.toString()) + 1
                        Timber.d("size prob - Set columnCountPicker.value ${viewBinding.columnCountPicker.value}.")
                        columnPickerValueInitialized = true
                    }
                }
        }

        lifecycleScope.launch {
            model.selectedCountCapacity.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .collect { pair ->
                    Timber.d("Collect selectedCountCapacity.")
                    // The pair's first and second fill the template's two arguments in that order.
                    viewBinding.freeCapacity.text =
                        getString(
                            R.string.widget_config_capacity_template,
                            pair.first,
                            pair.second
                        )
                }
        }
    }
}
