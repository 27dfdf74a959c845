/*
 * Draws a config section made of a header and a hint text in the secondary text color, using the
 * standard margin and text size resources. A preview shows it inside WidgetConfigContainer.
 */
package com.garbeto.common.widget.widgetconfig

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import com.garbeto.common.R
import com.garbeto.common.baseviews.ConfigContainerHeader
import com.garbeto.common.baseviews.WidgetConfigContainer

@Composable
fun EmptyHintContent(headerText: String, hintText: String) {
    ConfigContainerHeader(headerText)
    val commonMargin = dimensionResource(R.dimen.standard_margin)
    // No start padding is set, so the hint lines up with the container's left edge.
    val commonPaddingModifier = Modifier.padding(top = commonMargin, end = commonMargin, bottom = commonMargin)
    Text(
        text = hintText,
        modifier = commonPaddingModifier,
        color = colorResource(R.color.textColorSecondary),
        fontSize = dimensionResource(R.dimen.text_size_standard).value.sp
    )
}

@Preview
@Composable
private fun EmptyHintContentPreview() {
    WidgetConfigContainer {
        EmptyHintContent(
            headerText = "Header",
            hintText = "Hint"
        )
    }
}
