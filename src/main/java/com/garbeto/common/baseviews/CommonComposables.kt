/*
 * Shared Jetpack Compose building blocks for the widget configuration screens: a rounded
 * translucent container, a header, radio, slider, checkbox, switch rows and a primary button.
 * Every control is stateless, so the caller holds each value and must feed the new value from the
 * callback back in on recomposition. Colors come either from the caller's accentColor or from app
 * color resources, and most text reuses a dimension resource as its font size. Accent colors
 * reappear at one third of their alpha as track colors, so each control is tinted the same way.
 */
package com.garbeto.common.baseviews

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp

import com.garbeto.common.CommonDependencies
import com.garbeto.common.R
import com.garbeto.common.widget.widgetconfig.rippleClickable
import com.garbeto.common.widget.widgetconfig.colorswitch.getInactiveBlackWhiteColorInApp
import com.garbeto.common.widget.widgetconfig.colorswitch.getPrimaryColor

@Composable
fun WidgetConfigContainer(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // The shape only shapes the drawn background and does not clip the content, so wide children
    // can paint past the rounded corners; the Box has no size of its own and wraps the Column
    // unless the caller's modifier sets one.
    Box(
        modifier
            .background(
                colorResource(R.color.semiTransparentBackground),
                RoundedCornerShape(dimensionResource(R.dimen.widget_corner_radius))
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // Passing content straight to the Column puts the caller's lambda in ColumnScope, so
        // children stack top to bottom, fill the width and sit inside one standard margin of
        // padding.
        Column(
            Modifier
                .fillMaxWidth()
                .padding(dimensionResource(R.dimen.standard_margin)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            content = content
        )
    }
}

@Composable
fun ConfigContainerHeader(title: String) {
    // Only bottom padding is added, which keeps the header one standard margin above whatever the
    // container shows next.
    Text(
        text = title,
        modifier = Modifier.padding(bottom = dimensionResource(R.dimen.standard_margin)),
        color = colorResource(R.color.textColorPrimary),
        fontSize = dimensionResource(R.dimen.text_size_big).value.sp
    )
}

/**
 * The default accent is read from the preferences handler each time the function runs without an
 * explicit accentColor; the text parameter is a string resource id, not literal text.
 */
@Composable
fun ConfigRadioButton(
    modifier: Modifier = Modifier,
    accentColor: Color = Color(CommonDependencies.prefsHandler.readAccentColorInApp()),
    selected: Boolean, text: Int,
    strikeThrough: Boolean = false,
    onClick: () -> Unit
) {
    // The same onClick goes to both the Row and the RadioButton, so tapping either the label or
    // the circle fires it; selection never changes unless the caller flips selected.
    Row(
        modifier
            .fillMaxWidth()
            .rippleClickable(onClick),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        RadioButton(
            selected = selected,
            onClick = onClick,
            colors = RadioButtonDefaults.colors(
                selectedColor = accentColor,
                unselectedColor = colorResource(R.color.textColorSecondary)
            )
        )
        // The dimension is read in dp and its number reused as sp, so 14dp becomes 14sp and then
        // scales with the user's font size setting.
        Text(
            text = stringResource(text),
            color = colorResource(R.color.textColorSecondary),
            fontSize = dimensionResource(R.dimen.text_size_standard).value.sp,
            style = if (strikeThrough)
                LocalTextStyle.current.copy(textDecoration = TextDecoration.LineThrough)
            else LocalTextStyle.current
        )
    }
}

/**
 * Label and slider share the row in a 1:2 ratio of its width through their weights.
 */
@Composable
fun ColorSlider(
    value: Int,
    onValueChange: (Float) -> Unit,
    accentColor: Color,
    stringId: Int,
    strikeThrough: Boolean = false
) {
    Row(
        Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Strike-through copies the ambient text style and only swaps the decoration, so the
        // inherited font and line settings stay the same.
        Text(
            text = stringResource(stringId),
            modifier = Modifier
                .weight(1f)
                .padding(end = dimensionResource(R.dimen.standard_margin)),
            color = colorResource(R.color.textColorSecondary),
            fontSize = dimensionResource(R.dimen.text_size_standard).value.sp,
            style = if (strikeThrough)
                LocalTextStyle.current.copy(textDecoration = TextDecoration.LineThrough)
            else LocalTextStyle.current
        )
        // Value is a single 8-bit color channel
        Slider(
            value = value.toFloat(),
            onValueChange = onValueChange,
            modifier = Modifier.weight(2f),
            valueRange = 0f..255f,
            colors = SliderDefaults.colors(
                thumbColor = accentColor,
                activeTrackColor = accentColor.copy(accentColor.alpha / 3f),
                inactiveTrackColor = colorResource(R.color.textColorSecondary)
                    .copy(colorResource(R.color.textColorSecondary).alpha / 3f)
            )
        )
    }
}

/**
 * A null onCheckedChange leaves the Material3 checkbox shown but not interactive.
 */
@Composable
fun ColoredCheckbox(checked: Boolean, onCheckedChange: ((Boolean) -> Unit)?) {
    Checkbox(
        checked = checked,
        onCheckedChange = onCheckedChange,
        colors = CheckboxDefaults.colors(
            checkedColor = Color(getPrimaryColor()),
            uncheckedColor = Color(getInactiveBlackWhiteColorInApp()),
            checkmarkColor = colorResource(R.color.textColorPrimary)
        )
    )
}

/**
 * The switch keeps no state of its own; the caller must update checked from onCheckedChange or the
 * switch will not move.
 */
@Composable
fun SwitchRow(modifier: Modifier = Modifier, textId: Int, onCheckedChange: (Boolean) -> Unit, checked: Boolean , accentColor: Color) {
    // Tapping anywhere in the row sends the opposite of the current checked value, which is the
    // same value the Switch itself would report.
    Row(
        modifier.fillMaxWidth()
            .rippleClickable { onCheckedChange(!checked) },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The copy call sets only alpha, so an opaque accent gives a track at about 0.33 alpha;
        // both border colors are transparent, leaving thumb and track to show the state.
        Switch(
            checked = checked,
            onCheckedChange = { onCheckedChange(it) },
            modifier = Modifier.padding(end = dimensionResource(R.dimen.standard_margin)),
            colors = SwitchDefaults.colors(
                checkedThumbColor = accentColor ,
                checkedTrackColor = accentColor.copy(accentColor.alpha / 3f) ,
                checkedBorderColor = Color.Transparent ,
                uncheckedThumbColor = colorResource(R.color.textColorSecondary) ,
                uncheckedTrackColor = colorResource(R.color.textColorSecondary).copy(colorResource(
                    R.color.textColorSecondary).alpha / 3f) ,
                uncheckedBorderColor = Color.Transparent
            )
        )
        // The label has no weight, so it takes its natural width after the switch and its end
        // padding.
        Text(
            text = stringResource(textId),
            color = colorResource(R.color.textColorSecondary),
            fontSize = dimensionResource(R.dimen.text_size_standard).value.sp
        )
    }
}

/**
 * The default fill is read again on each call that omits primaryColor.
 */
@Composable
fun PrimaryButton(
    primaryColor: Color = Color(getPrimaryColor()),
    buttonText: String, onClick: () -> Unit
) {
    // Only the container color is overridden; the label color is set separately in Text, so it
    // does not follow the button's content color.
    Button(
        onClick = onClick,
        shape = RoundedCornerShape(dimensionResource(R.dimen.button_rounded_corner_size)),
        colors = ButtonDefaults.buttonColors(
            containerColor = primaryColor
        ),
        elevation = ButtonDefaults.buttonElevation(dimensionResource(R.dimen.button_elevation))
    ) {
        // The label stays textColorPrimary whatever primaryColor is, so a primary color too close
        // to it can make the text hard to read.
        Text(
            text = buttonText,
            color = colorResource(R.color.textColorPrimary),
            fontSize = dimensionResource(R.dimen.text_size_big).value.sp
        )
    }
}
