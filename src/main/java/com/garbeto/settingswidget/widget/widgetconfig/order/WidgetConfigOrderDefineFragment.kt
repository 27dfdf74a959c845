/*
 * Plugs this app's order-define view model and starting argument into the shared order-define
 * fragment.
 */
package com.garbeto.settingswidget.widget.widgetconfig.order

import androidx.fragment.app.viewModels

import com.garbeto.common.widget.widgetconfig.WidgetDisplayArg
import com.garbeto.common.widget.widgetconfig.order.CommonWidgetConfigOrderDefineFragment

class WidgetConfigOrderDefineFragment : CommonWidgetConfigOrderDefineFragment() {

    /**
     * The default factory uses the no-argument constructor Kotlin generates because every
     * constructor parameter has a default, so the saver and cache come from those defaults.
     */
    override val model: WidgetConfigOrderDefineViewModel by viewModels()

    override val limitMaxDimension = false

    companion object {
        const val FRAGMENT_TAG = "WidgetConfigOrderDefineFragment"
        fun newInstance(): WidgetConfigOrderDefineFragment {
            // The argument carries the single-element list containing 0, matching the widget id
            // the view model's initWidgetId treats as expected.
            return WidgetConfigOrderDefineFragment().apply { putArg(this, WidgetDisplayArg(listOf(0))) }
        }
    }
}
