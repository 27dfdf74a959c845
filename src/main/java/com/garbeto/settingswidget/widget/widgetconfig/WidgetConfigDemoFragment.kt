/*
 * Specializes the shared config demo fragment with this module's view model, unstyled item buttons
 * and a factory that stores the given widget ids as its argument.
 */
package com.garbeto.settingswidget.widget.widgetconfig

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.viewModels
import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigDemoFragment
import com.garbeto.common.widget.widgetconfig.WidgetDisplayArg

class WidgetConfigDemoFragment: CommonWidgetConfigDemoFragment() {
    override val model: WidgetConfigDemoViewModel by viewModels()

    @Composable
    override fun Modifier.customItemButtonModifier(context: Context, index: Int, count: Int): Modifier {
        // Returns the receiver unchanged, adding no styling whatever the index or count.
        return this
    }

    companion object {
        fun newInstance(widgetIds: List<Int>): WidgetConfigDemoFragment {
            return WidgetConfigDemoFragment().apply { putArg(this, WidgetDisplayArg(widgetIds)) }
        }
    }
}
