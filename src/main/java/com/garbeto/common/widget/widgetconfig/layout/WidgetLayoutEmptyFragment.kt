/*
 * Subclasses WidgetConfigEmptyFragment without any overrides and adds only a newInstance factory
 * that returns a fresh instance.
 */
package com.garbeto.common.widget.widgetconfig.layout

import com.garbeto.common.widget.widgetconfig.WidgetConfigEmptyFragment

class WidgetLayoutEmptyFragment : WidgetConfigEmptyFragment() {
    companion object {
        fun newInstance(): WidgetLayoutEmptyFragment {
            return WidgetLayoutEmptyFragment()
        }
    }
}
