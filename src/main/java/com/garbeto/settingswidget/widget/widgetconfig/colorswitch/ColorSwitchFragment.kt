/*
 * Configures color options for one or more widgets. The fragment binds its view model and fills
 * two config containers with composable sections, and each list is emitted once through a
 * single-value flow.
 */
package com.garbeto.settingswidget.widget.widgetconfig.colorswitch

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.fragment.app.viewModels

import com.garbeto.common.widget.widgetconfig.colorswitch.ColorSwitchArg
import com.garbeto.common.widget.widgetconfig.colorswitch.CommonColorSwitchFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class ColorSwitchFragment : CommonColorSwitchFragment() {

    /**
     * Scoped to this fragment, so the model survives configuration changes but not the fragment's
     * removal.
     */
    override val model by viewModels<ColorSwitchViewModel>()

    override val firstWidgetConfigContainerContents: Flow<List<@Composable ColumnScope.() -> Unit>>
        get() = flowOf(listOf({ AccentColorContent() }))
    override val secondWidgetConfigContainerContents: Flow<List<@Composable ColumnScope.() -> Unit>>
        get() = flowOf(listOf({ InactiveColorContent() }, { BackgroundColorContent() }))

    companion object {

        // Widget ids are passed as a fragment argument, not a constructor parameter, because
        // fragments are recreated through their no-arg constructor.
        fun newInstance(widgetIds: List<Int>): ColorSwitchFragment =
            ColorSwitchFragment().apply { putArg(this, ColorSwitchArg(widgetIds)) }
    }
}
