/*
 * Wires the shared order screen to the update view model for a single widget, and sets
 * limitMaxDimension to false.
 */
package com.garbeto.settingswidget.widget.widgetconfig.order

import androidx.fragment.app.viewModels

import com.garbeto.common.widget.widgetconfig.WidgetDisplayArg
import com.garbeto.common.widget.widgetconfig.order.WidgetConfigOrderFragment
import com.garbeto.common.widget.widgetconfig.order.WidgetConfigOrderViewModel

class WidgetConfigOrderUpdateFragment : WidgetConfigOrderFragment() {
    companion object {
        const val FRAGMENT_TAG = "WidgetConfigOrderUpdateFragment"

        /**
         * Wraps the single id in a one-element list argument, so 7 becomes
         * WidgetDisplayArg(listOf(7)).
         */
        fun newInstance(widgetId: Int) : WidgetConfigOrderUpdateFragment {
            return WidgetConfigOrderUpdateFragment().apply {
                putArg(this,
                    WidgetDisplayArg(listOf(widgetId))
                )
            }
        }
    }

    /**
     * viewModels() scopes the model to this fragment.
     */
    override val model : WidgetConfigOrderUpdateViewModel by viewModels()
    override val limitMaxDimension = false
}
