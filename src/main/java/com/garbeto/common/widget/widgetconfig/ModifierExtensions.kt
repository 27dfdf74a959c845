/*
 * Adds a click modifier that shows a ripple when pressed.
 */
package com.garbeto.common.widget.widgetconfig

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

@Composable
fun Modifier.rippleClickable(onClick: () -> Unit) =
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = ripple(),
        onClick = onClick,
    )
