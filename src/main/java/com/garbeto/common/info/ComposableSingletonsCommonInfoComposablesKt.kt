/*
 * Holds two fixed composable lambdas. One renders DataProtectionContent and the other renders
 * BatteryOptimizationContent, each with cyan-based colors and no-op callbacks.
 */
package com.garbeto.common.info

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.garbeto.common.widget.widgetconfig.colorswitch.getPrimaryFromAccentColor

object ComposableSingletonsCommonInfoComposablesKt {
    internal val dataProtectionContentSample: @Composable ColumnScope.() -> Unit = {
        DataProtectionContent(true, Color.Cyan, { }, { }
        )
    }

    /**
     * Cyan is turned into an ARGB int, run through getPrimaryFromAccentColor, and wrapped back
     * into a Color.
     */
    internal val batteryOptimizationContentSample: @Composable ColumnScope.() -> Unit = {
        BatteryOptimizationContent(
            Color(
                getPrimaryFromAccentColor(
                    Color.Cyan.toArgb()
                )
            ), { }
        )
    }
}
