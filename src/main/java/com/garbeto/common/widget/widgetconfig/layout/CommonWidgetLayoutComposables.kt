/*
 * Builds the Compose settings sections that toggle whether widget text is shown and that pick a
 * text or icon size from four values (MIN, SMALL, BIG, MAX). The sections hold no state: the
 * caller passes the current value in and gets the chosen value back through callbacks, and a radio
 * button's selection only moves once the caller recomposes with the new value. Each public section
 * draws a header, then lays its size buttons out in two rows of two in portrait, or emits them one
 * after another in landscape. Each private button maps a single Size constant both to its selected
 * flag and to its click result.
 */
package com.garbeto.common.widget.widgetconfig.layout

import android.content.res.Configuration
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import com.garbeto.common.CommonDependencies
import com.garbeto.common.R
import com.garbeto.common.baseviews.ConfigContainerHeader
import com.garbeto.common.baseviews.ConfigRadioButton
import com.garbeto.common.baseviews.SwitchRow
import com.garbeto.common.baseviews.WidgetConfigContainer

// region COMMON LAYOUT
@Composable
fun TextVisibilityContent(
    isTextVisible: Boolean,
    accentColor: Color = Color(CommonDependencies.prefsHandler.readAccentColorInApp()),
    onTextVisibleChanged: (Boolean) -> Unit,
) {
    // The switch shows isTextVisible and passes each toggle to onTextVisibleChanged, so the caller
    // must store the flag for the switch to change. When accentColor is not given, its default is
    // read from the preferences handler each time this runs.
    ConfigContainerHeader(title = stringResource(R.string.layout_text_visibility))
    SwitchRow(
        textId = R.string.layout_text_visible,
        onCheckedChange = onTextVisibleChanged,
        checked = isTextVisible,
        accentColor = accentColor
    )
}

/**
 * Text sizes are split between two callbacks: SMALL and BIG go to onFreeTextSizeSelected, while
 * MIN and MAX go to onProVersionTextSizeSelected and are the only buttons drawn with
 * strikeThrough. The caller can therefore treat the outer sizes differently, for example by
 * ignoring them or redirecting, without this code knowing why.
 */
@Composable
fun TextSizeContent(
    currentSize: Size,
    accentColor: Color = Color(CommonDependencies.prefsHandler.readAccentColorInApp()),
    strikeThrough: Boolean,
    onFreeTextSizeSelected: (Size) -> Unit,
    onProVersionTextSizeSelected: (Size) -> Unit,
) {
    ConfigContainerHeader(stringResource(R.string.layout_text_size))
    // Orientation is read from the current configuration, so a rotation recomposes this section
    // with the other layout.
    val configuration = LocalConfiguration.current
    if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
        // In portrait, each row gives both of its buttons weight 1f, so they share the row's width
        // equally and form a two-by-two grid.
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextSizeButtonMin(
                modifier = Modifier.weight(1f),
                textSize = currentSize,
                accentColor = accentColor,
                strikeThrough = strikeThrough,
                onTextSizeSelected = onProVersionTextSizeSelected,
            )
            TextSizeButtonSmall(
                modifier = Modifier.weight(1f),
                textSize = currentSize,
                accentColor = accentColor,
                onTextSizeSelected = onFreeTextSizeSelected,
            )
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextSizeButtonBig(
                modifier = Modifier.weight(1f),
                textSize = currentSize,
                accentColor = accentColor,
                onTextSizeSelected = onFreeTextSizeSelected,
            )
            TextSizeButtonMax(
                modifier = Modifier.weight(1f),
                textSize = currentSize,
                accentColor = accentColor,
                strikeThrough = strikeThrough,
                onTextSizeSelected = onProVersionTextSizeSelected,
            )
        }
    } else {
        // In landscape there is no Row here, so the four buttons are placed by whatever layout the
        // caller wrapped this section in.
        TextSizeButtonMin(
            textSize = currentSize,
            accentColor = accentColor,
            strikeThrough = strikeThrough,
            onTextSizeSelected = onProVersionTextSizeSelected,
        )
        TextSizeButtonSmall(
            textSize = currentSize,
            accentColor = accentColor,
            onTextSizeSelected = onFreeTextSizeSelected,
        )
        TextSizeButtonBig(
            textSize = currentSize,
            accentColor = accentColor,
            onTextSizeSelected = onFreeTextSizeSelected,
        )
        TextSizeButtonMax(
            textSize = currentSize,
            accentColor = accentColor,
            strikeThrough = strikeThrough,
            onTextSizeSelected = onProVersionTextSizeSelected,
        )
    }
}
// endregion

// region ICON LAYOUT
@Composable
fun IconSizeContent(
    iconSize: Size,
    accentColor: Color = Color(CommonDependencies.prefsHandler.readAccentColorInApp()),
    onIconSizeSelected: (Size) -> Unit,
) {
    // Unlike text sizes, all four icon sizes go to the one onIconSizeSelected callback, and none
    // is struck through.
    ConfigContainerHeader(stringResource(R.string.layout_icon_size))
    val configuration = LocalConfiguration.current
    if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
        // The portrait layout is the same two-by-two grid as for text size, with MIN and SMALL on
        // top and BIG and MAX below.
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconSizeButtonMin(
                modifier = Modifier.weight(1f),
                iconSize = iconSize,
                accentColor = accentColor,
                onIconSizeSelected = onIconSizeSelected,
            )
            IconSizeButtonSmall(
                modifier = Modifier.weight(1f),
                iconSize = iconSize,
                accentColor = accentColor,
                onIconSizeSelected = onIconSizeSelected,
            )
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconSizeButtonBig(
                modifier = Modifier.weight(1f),
                iconSize = iconSize,
                accentColor = accentColor,
                onIconSizeSelected = onIconSizeSelected,
            )
            IconSizeButtonMax(
                modifier = Modifier.weight(1f),
                iconSize = iconSize,
                accentColor = accentColor,
                onIconSizeSelected = onIconSizeSelected,
            )
        }
    } else {
        // In landscape the four buttons are emitted directly into the caller's layout, in MIN,
        // SMALL, BIG, MAX order.
        IconSizeButtonMin(
            iconSize = iconSize,
            accentColor = accentColor,
            onIconSizeSelected = onIconSizeSelected,
        )
        IconSizeButtonSmall(
            iconSize = iconSize,
            accentColor = accentColor,
            onIconSizeSelected = onIconSizeSelected,
        )
        IconSizeButtonBig(
            iconSize = iconSize,
            accentColor = accentColor,
            onIconSizeSelected = onIconSizeSelected,
        )
        IconSizeButtonMax(
            iconSize = iconSize,
            accentColor = accentColor,
            onIconSizeSelected = onIconSizeSelected,
        )
    }
}
// endregion

// region TEXT BUTTONS
@Composable
private fun TextSizeButtonMin(
    modifier: Modifier = Modifier,
    textSize: Size,
    accentColor: Color = Color(CommonDependencies.prefsHandler.readAccentColorInApp()),
    strikeThrough: Boolean,
    onTextSizeSelected: (Size) -> Unit,
) {
    // The button counts as selected only when textSize equals MIN, and a click always reports MIN,
    // whatever is currently selected. If textSize is BIG, this button shows as unselected, and
    // tapping it calls the callback with MIN.
    ConfigRadioButton(
        modifier = modifier,
        accentColor = accentColor,
        selected = textSize == Size.MIN,
        text = R.string.size_min,
        strikeThrough = strikeThrough,
        onClick = { onTextSizeSelected(Size.MIN) }
    )
}

@Composable
private fun TextSizeButtonSmall(
    modifier: Modifier = Modifier,
    textSize: Size,
    accentColor: Color = Color(CommonDependencies.prefsHandler.readAccentColorInApp()),
    onTextSizeSelected: (Size) -> Unit,
) {
    // Small takes no strikeThrough parameter, so ConfigRadioButton is left to its own default for
    // that flag.
    ConfigRadioButton(
        modifier = modifier,
        accentColor = accentColor,
        selected = textSize == Size.SMALL,
        text = R.string.size_small,
        onClick = { onTextSizeSelected(Size.SMALL) }
    )
}

@Composable
private fun TextSizeButtonBig(
    modifier: Modifier = Modifier,
    textSize: Size,
    accentColor: Color = Color(CommonDependencies.prefsHandler.readAccentColorInApp()),
    onTextSizeSelected: (Size) -> Unit,
) {
    // Selection compares with ==, so the four buttons together show at most one selected; if the
    // Size given matches none of the four, none shows as selected.
    ConfigRadioButton(
        modifier = modifier,
        accentColor = accentColor,
        selected = textSize == Size.BIG,
        text = R.string.size_big,
        onClick = { onTextSizeSelected(Size.BIG) }
    )
}

@Composable
private fun TextSizeButtonMax(
    modifier: Modifier = Modifier,
    textSize: Size,
    accentColor: Color = Color(CommonDependencies.prefsHandler.readAccentColorInApp()),
    strikeThrough: Boolean,
    onTextSizeSelected: (Size) -> Unit,
) {
    // Max mirrors Min: it takes the same strikeThrough value, so both outer text sizes are always
    // struck through or plain together.
    ConfigRadioButton(
        modifier = modifier,
        accentColor = accentColor,
        selected = textSize == Size.MAX,
        text = R.string.size_max,
        strikeThrough = strikeThrough,
        onClick = { onTextSizeSelected(Size.MAX) }
    )
}
// endregion

// region ICON BUTTONS
@Composable
private fun IconSizeButtonMin(
    modifier: Modifier = Modifier,
    iconSize: Size,
    accentColor: Color = Color(CommonDependencies.prefsHandler.readAccentColorInApp()),
    onIconSizeSelected: (Size) -> Unit,
) {
    // Icon buttons reuse the text-size string resources, so a text button and an icon button for
    // the same size show the same label.
    ConfigRadioButton(
        modifier = modifier,
        accentColor = accentColor,
        selected = iconSize == Size.MIN,
        text = R.string.size_min,
        onClick = { onIconSizeSelected(Size.MIN) }
    )
}
@Composable
private fun IconSizeButtonSmall(
    modifier: Modifier = Modifier,
    iconSize: Size,
    accentColor: Color = Color(CommonDependencies.prefsHandler.readAccentColorInApp()),
    onIconSizeSelected: (Size) -> Unit,
) {
    // Every icon button follows one pattern: selected when iconSize equals its own constant, and a
    // click reports that constant.
    ConfigRadioButton(
        modifier = modifier,
        accentColor = accentColor,
        selected = iconSize == Size.SMALL,
        text = R.string.size_small,
        onClick = { onIconSizeSelected(Size.SMALL) }
    )
}
@Composable
private fun IconSizeButtonBig(
    modifier: Modifier = Modifier,
    iconSize: Size,
    accentColor: Color = Color(CommonDependencies.prefsHandler.readAccentColorInApp()),
    onIconSizeSelected: (Size) -> Unit,
) {
    // Because a click reports the constant and never toggles, tapping the already selected button
    // calls the callback again with the same value.
    ConfigRadioButton(
        modifier = modifier,
        accentColor = accentColor,
        selected = iconSize == Size.BIG,
        text = R.string.size_big,
        onClick = { onIconSizeSelected(Size.BIG) }
    )
}
@Composable
private fun IconSizeButtonMax(
    modifier: Modifier = Modifier,
    iconSize: Size,
    accentColor: Color = Color(CommonDependencies.prefsHandler.readAccentColorInApp()),
    onIconSizeSelected: (Size) -> Unit,
) {
    // There is no strikeThrough for icons, so MAX here is drawn like any other size.
    ConfigRadioButton(
        modifier = modifier,
        accentColor = accentColor,
        selected = iconSize == Size.MAX,
        text = R.string.size_max,
        onClick = { onIconSizeSelected(Size.MAX) }
    )
}
// endregion

// region PREVIEW
@Preview(showBackground = true, device = Devices.PIXEL)
@Composable
private fun TextVisibilityContentPreview() {
    // The previews wrap each section in WidgetConfigContainer, which is also where the landscape
    // branch's loose buttons get placed.
    WidgetConfigContainer {
        // The trailing empty lambda fills onTextVisibleChanged, so toggling in the preview does
        // nothing and the switch stays on.
        TextVisibilityContent(isTextVisible = true) {}
    }
}
@Preview(showBackground = true, device = Devices.PIXEL)
@Composable
private fun TextSizeContentPreview() {
    WidgetConfigContainer {
        // With currentSize BIG and strikeThrough true, this preview shows BIG selected while MIN
        // and MAX are struck through.
        TextSizeContent(
            currentSize = Size.BIG,
            strikeThrough = true,
            onFreeTextSizeSelected = {},
            onProVersionTextSizeSelected = {}
        )
    }
}
/**
 * This preview uses an 800 by 600 dp canvas. The landscape branch is drawn only if the preview's
 * configuration reports landscape orientation.
 */
@Preview(showBackground = true, device = Devices.PIXEL, name = "Horizontal", widthDp = 800, heightDp = 600)
@Composable
private fun TextSizeContentPreviewLandscape() {
    WidgetConfigContainer {
        TextSizeContent(
            currentSize = Size.BIG,
            strikeThrough = true,
            onFreeTextSizeSelected = {},
            onProVersionTextSizeSelected = {}
        )
    }
}
@Preview(showBackground = true, device = Devices.PIXEL)
@Composable
private fun IconSizeContentPreview() {
    WidgetConfigContainer {
        // The accent color is left to its default here, so the preview depends on what the
        // preferences handler returns.
        IconSizeContent(
            iconSize = Size.BIG,
            onIconSizeSelected = { },
        )
    }
}
@Preview(showBackground = true, device = Devices.PIXEL, name = "Horizontal", widthDp = 800, heightDp = 600)
@Composable
private fun IconSizeContentPreviewLandscape() {
    WidgetConfigContainer {
        // Same input as the portrait icon preview, drawn at 800 by 600 dp, so the two layouts can
        // be compared side by side.
        IconSizeContent(
            iconSize = Size.BIG,
            onIconSizeSelected = { },
        )
    }
}
// endregion
