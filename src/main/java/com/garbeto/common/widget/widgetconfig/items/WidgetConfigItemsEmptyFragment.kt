/*
 * Subclasses WidgetConfigEmptyFragment unchanged; newInstance only calls the no-argument
 * constructor and sets no arguments.
 */
package com.garbeto.common.widget.widgetconfig.items

import com.garbeto.common.widget.widgetconfig.WidgetConfigEmptyFragment

class WidgetConfigItemsEmptyFragment : WidgetConfigEmptyFragment() {

    companion object {
        fun newInstance(): WidgetConfigItemsEmptyFragment = WidgetConfigItemsEmptyFragment()
    }

}
