package com.garbeto.settingswidget.widget.widgetconfig.layout

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.tooling.preview.PreviewScreenSizes
import com.garbeto.common.CommonDependencies
import com.garbeto.common.baseviews.ConfigContainerHeader
import com.garbeto.common.baseviews.ConfigRadioButton
import com.garbeto.common.baseviews.WidgetConfigContainer
import com.garbeto.settingswidget.R

/**
 * Composable: [IconFramesContent]
 *
 * Container Composable to show the option to select a background/frame for an icon. Contains
 * sub-Composables with each option to select ([IconFrameButtonNone], [IconFrameButtonCircle],
 * [IconFrameButtonSlightlyRounded], [IconFrameButtonRounded], [IconFrameButtonSquare])
 *
 * @param iconFrame currently selected [IconFrame] to determine which checkbox is selected
 * @param accentColor accent color to use for this setting's [ConfigRadioButton]
 * @param strikeThrough whether the "Pro" text on the pro version buttons has a strikethrough
 * @param onFreeIconFrameSelected listener for when a free option is selected for the icon background (free options are: none, circle, or square)
 * @param onProVersionIconFrameSelected listener for when a pro option is selected for the icon background (pro options are: slightly rounded, or rounded)
 */
@Composable
fun IconFramesContent(
    iconFrame: IconFrame,
    accentColor: Color = Color(CommonDependencies.prefsHandler.readAccentColorInApp()),
    strikeThrough: Boolean,
    onFreeIconFrameSelected: (IconFrame) -> Unit,
    onProVersionIconFrameSelected: (IconFrame) -> Unit
) {
    // header
    ConfigContainerHeader(title = stringResource(id = R.string.layout_icon_frames))

    // for portrait mode, we show the options in a two-column grid
    if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT) {
        // first row has none and circle background options
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Equal weights split the row evenly, so each button takes half the width whatever its
            // label length.
            IconFrameButtonNone(
                modifier = Modifier.weight(weight = 1f),
                iconFrame = iconFrame,
                accentColor = accentColor,
                onIconFrameSelected = onFreeIconFrameSelected
            )
            IconFrameButtonCircle(
                modifier = Modifier.weight(weight = 1f),
                iconFrame = iconFrame,
                accentColor = accentColor,
                onIconFrameSelected = onFreeIconFrameSelected
            )
        }

        // second row has slightly rounded and rounded background options
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Slightly rounded and rounded are the pro options. They take the strikeThrough flag
            // and report to the pro listener, while the other three report to the free listener.
            // Moving a button between rows means moving its listener too.
            IconFrameButtonSlightlyRounded(
                modifier = Modifier.weight(weight = 1f),
                iconFrame = iconFrame,
                accentColor = accentColor,
                strikeThrough = strikeThrough,
                onIconFrameSelected = onProVersionIconFrameSelected
            )
            IconFrameButtonRounded(
                modifier = Modifier.weight(weight = 1f),
                iconFrame = iconFrame,
                accentColor = accentColor,
                strikeThrough = strikeThrough,
                onIconFrameSelected = onProVersionIconFrameSelected
            )
        }

        // third row has square background option and spacer to keep grid organized
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconFrameButtonSquare(
                modifier = Modifier.weight(weight = 1f),
                iconFrame = iconFrame,
                accentColor = accentColor,
                onIconFrameSelected = onFreeIconFrameSelected
            )
            // The weighted spacer fills the empty second column so the square button stays half
            // width, lined up under the left column of the rows above. Without it, the square
            // button would stretch across the whole row.
            Spacer(modifier = Modifier.weight(weight = 1f))
        }
    } else { // other orientations, show options in vertical list
        // Any orientation other than portrait, including square or undefined, lands here. These
        // buttons are emitted straight into the caller's layout with the default Modifier, so how
        // they stack depends on that parent. They keep the same order as the grid read row by row.
        IconFrameButtonNone(
            iconFrame = iconFrame,
            accentColor = accentColor,
            onIconFrameSelected = onFreeIconFrameSelected
        )
        IconFrameButtonCircle(
            iconFrame = iconFrame,
            accentColor = accentColor,
            onIconFrameSelected = onFreeIconFrameSelected
        )
        IconFrameButtonSlightlyRounded(
            iconFrame = iconFrame,
            accentColor = accentColor,
            strikeThrough = strikeThrough,
            onIconFrameSelected = onProVersionIconFrameSelected
        )
        IconFrameButtonRounded(
            iconFrame = iconFrame,
            accentColor = accentColor,
            strikeThrough = strikeThrough,
            onIconFrameSelected = onProVersionIconFrameSelected
        )
        IconFrameButtonSquare(
            iconFrame = iconFrame,
            accentColor = accentColor,
            onIconFrameSelected = onFreeIconFrameSelected
        )
    }
}

/**
 * Composable: [IconFrameButtonNone]
 *
 * Button to allow user to select the custom [IconFrame.NONE] frame setting
 *
 * @param iconFrame currently selected [IconFrame] to determine which checkbox is selected
 * @param accentColor accent color to use for this setting's [ConfigRadioButton]
 * @param onIconFrameSelected listener to respond to new [IconFrame] selected
 */
@Composable
private fun IconFrameButtonNone(
    modifier: Modifier = Modifier,
    iconFrame: IconFrame?,
    accentColor: Color = Color(CommonDependencies.prefsHandler.readAccentColorInApp()),
    onIconFrameSelected: (IconFrame) -> Unit
) {
    // Checked only when the current frame equals NONE. A null frame leaves every button in this
    // group unchecked. Each button tests a different enum value, so at most one can be checked at
    // a time.
    ConfigRadioButton(
        modifier = modifier,
        accentColor = accentColor,
        selected = iconFrame == IconFrame.NONE,
        text = R.string.layout_icon_frame_none,
        onClick = { onIconFrameSelected(IconFrame.NONE) }
    )
}

/**
 * Composable: [IconFrameButtonCircle]
 *
 * Button to allow user to select the custom [IconFrame.CIRCLE] frame setting
 *
 * @param iconFrame currently selected [IconFrame] to determine which checkbox is selected
 * @param accentColor accent color to use for this setting's [ConfigRadioButton]
 * @param onIconFrameSelected listener to respond to new [IconFrame] selected
 */
@Composable
private fun IconFrameButtonCircle(
    modifier: Modifier = Modifier,
    iconFrame: IconFrame?,
    accentColor: Color = Color(CommonDependencies.prefsHandler.readAccentColorInApp()),
    onIconFrameSelected: (IconFrame) -> Unit
) {
    ConfigRadioButton(
        modifier = modifier,
        accentColor = accentColor,
        selected = iconFrame == IconFrame.CIRCLE,
        text = R.string.layout_icon_frame_circle,
        onClick = { onIconFrameSelected(IconFrame.CIRCLE) }
    )
}

/**
 * Composable: [IconFrameButtonSlightlyRounded]
 *
 * Button to allow user to select the custom [IconFrame.SLIGHTLY_ROUNDED] frame setting
 *
 * @param iconFrame currently selected [IconFrame] to determine which checkbox is selected
 * @param accentColor accent color to use for this setting's [ConfigRadioButton]
 * @param strikeThrough whether the "Pro" text has a strikethrough
 * @param onIconFrameSelected listener to respond to new [IconFrame] selected
 */
@Composable
private fun IconFrameButtonSlightlyRounded(
    modifier: Modifier = Modifier,
    iconFrame: IconFrame?,
    accentColor: Color = Color(CommonDependencies.prefsHandler.readAccentColorInApp()),
    strikeThrough: Boolean,
    onIconFrameSelected: (IconFrame) -> Unit
) {
    // strikeThrough is forwarded only on the two pro buttons. The free buttons leave it at
    // ConfigRadioButton's default.
    ConfigRadioButton(
        modifier = modifier,
        accentColor = accentColor,
        selected = iconFrame == IconFrame.SLIGHTLY_ROUNDED,
        text = R.string.layout_icon_frame_slightly_rounded,
        strikeThrough = strikeThrough,
        onClick = { onIconFrameSelected(IconFrame.SLIGHTLY_ROUNDED) }
    )
}

/**
 * Composable: [IconFrameButtonRounded]
 *
 * Button to allow user to select the custom [IconFrame.ROUNDED] frame setting
 *
 * @param iconFrame currently selected [IconFrame] to determine which checkbox is selected
 * @param accentColor accent color to use for this setting's [ConfigRadioButton]
 * @param strikeThrough whether the "Pro" text has a strikethrough
 * @param onIconFrameSelected listener to respond to new [IconFrame] selected
 */
@Composable
private fun IconFrameButtonRounded(
    modifier: Modifier = Modifier,
    iconFrame: IconFrame?,
    accentColor: Color = Color(CommonDependencies.prefsHandler.readAccentColorInApp()),
    strikeThrough: Boolean,
    onIconFrameSelected: (IconFrame) -> Unit
) {
    ConfigRadioButton(
        modifier = modifier,
        accentColor = accentColor,
        selected = iconFrame == IconFrame.ROUNDED,
        text = R.string.layout_icon_frame_rounded,
        strikeThrough = strikeThrough,
        onClick = { onIconFrameSelected(IconFrame.ROUNDED) }
    )
}

/**
 * Composable: [IconFrameButtonSquare]
 *
 * Button to allow user to select the custom [IconFrame.SQUARE] frame setting
 *
 * @param iconFrame currently selected [IconFrame] to determine which checkbox is selected
 * @param accentColor accent color to use for this setting's [ConfigRadioButton]
 * @param onIconFrameSelected listener to respond to new [IconFrame] selected
 */
@Composable
private fun IconFrameButtonSquare(
    modifier: Modifier = Modifier,
    iconFrame: IconFrame?,
    accentColor: Color = Color(CommonDependencies.prefsHandler.readAccentColorInApp()),
    onIconFrameSelected: (IconFrame) -> Unit
) {
    ConfigRadioButton(
        modifier = modifier,
        accentColor = accentColor,
        selected = iconFrame == IconFrame.SQUARE,
        text = R.string.layout_icon_frame_square,
        onClick = { onIconFrameSelected(IconFrame.SQUARE) }
    )
}

/**
 * Previews of [IconFramesContent]
 */
@PreviewLightDark
@Composable
private fun IconFramesContentPreview() {
    WidgetConfigContainer {
        // An explicit accent color is passed, so the default, which reads from
        // CommonDependencies.prefsHandler, is never evaluated in the preview.
        IconFramesContent(
            iconFrame = IconFrame.CIRCLE,
            accentColor = Color(color = 0xFF6464FF),
            strikeThrough = false,
            onFreeIconFrameSelected = {},
            onProVersionIconFrameSelected = {}
        )
    }
}

/**
 * PreviewScreenSizes renders several device sizes, including landscape ones, so the vertical-list
 * branch is shown here alongside the portrait grid.
 */
@PreviewScreenSizes
@Composable
private fun IconFramesContentPreviewLandscape() {
    WidgetConfigContainer {
        // ROUNDED is a pro option, so this preview shows a checked pro button next to the
        // unchecked free ones.
        IconFramesContent(
            iconFrame = IconFrame.ROUNDED,
            accentColor = Color(color = 0xFF6464FF),
            strikeThrough = false,
            onFreeIconFrameSelected = {},
            onProVersionIconFrameSelected = {}
        )
    }
}
