/*
 * Builds two settings sections for the info screens as Compose UI: a data protection section with
 * an error-report switch and a privacy policy link, and a battery optimization section with a
 * message and one button. Each section holds no state of its own and reports taps through
 * callbacks passed in by the caller. Each composable emits a header followed by a Column as
 * siblings, so the parent layout decides how they stack; the previews use WidgetConfigContainer as
 * that parent.
 */
package com.garbeto.common.info

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp

import com.garbeto.common.CommonDependencies
import com.garbeto.common.R
import com.garbeto.common.baseviews.ConfigContainerHeader
import com.garbeto.common.baseviews.PrimaryButton
import com.garbeto.common.baseviews.SwitchRow
import com.garbeto.common.baseviews.WidgetConfigContainer
import com.garbeto.common.widget.widgetconfig.colorswitch.getPrimaryColor
import com.garbeto.common.widget.widgetconfig.rippleClickable

/**
 * The switch shows only isSendReportsAllowed, so the caller must store the new value from
 * onSendReportsChanged and recompose for the switch to move. The default accent colour is read
 * from CommonDependencies.prefsHandler at composition, so that handler must be set up before this
 * runs, previews included.
 */
@Composable
fun DataProtectionContent(
    isSendReportsAllowed: Boolean,
    accentColor: Color = Color(CommonDependencies.prefsHandler.readAccentColorInApp()),
    onSendReportsChanged: (Boolean) -> Unit,
    onPrivacyClick: () -> Unit
) {
    ConfigContainerHeader(title = stringResource(id = R.string.info_data_protection))
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        SwitchRow(
            textId = R.string.info_error_reports,
            checked = isSendReportsAllowed,
            onCheckedChange = onSendReportsChanged,
            accentColor = accentColor,
            modifier = Modifier.padding(
                bottom = dimensionResource(
                    id = R.dimen.standard_margin
                )
            ),
        )
        // fillMaxWidth makes the whole row, not just the text, the tap area for onPrivacyClick.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .rippleClickable { onPrivacyClick() },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            val margin = dimensionResource(id = R.dimen.standard_margin)
            // Padding leaves out the start edge so the link lines up with the switch row above.
            // The text_size_standard dimen's number is reused as sp, so a 16dp dimen gives 16sp
            // text that follows the user's font scale.
            Text(
                text = stringResource(id = R.string.info_privacy_policy),
                modifier = Modifier.padding(
                    top = margin,
                    end = margin,
                    bottom = margin
                ),
                color = accentColor,
                fontSize = dimensionResource(id = R.dimen.text_size_standard).value.sp
            )
            // The chevron has no content description because the text beside it already labels the
            // row.
            Icon(
                painter = painterResource(id = R.drawable.ic_chevron_right_18px),
                contentDescription = null,
                modifier = Modifier.padding(end = dimensionResource(id = R.dimen.standard_margin)),
                tint = accentColor
            )
        }
    }
}

/**
 * Leaves accentColor at its default, so rendering this preview reads the stored accent colour
 * through CommonDependencies.
 */
@Preview
@Composable
private fun DataProtectionContentPreview() {
    WidgetConfigContainer {
        DataProtectionContent(
            isSendReportsAllowed = true,
            onSendReportsChanged = {},
            onPrivacyClick = {}
        )
    }
}

/**
 * Column content is centred horizontally, unlike the start-aligned data protection section. The
 * default colour comes from getPrimaryColor at composition time.
 */
@Composable
fun BatteryOptimizationContent(
    primaryColor: Color = Color(getPrimaryColor()),
    onIgnoreClick: () -> Unit
) {
    ConfigContainerHeader(title = stringResource(id = R.string.info_ignore_battery_title))
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(id = R.string.info_ignore_battery_message),
            modifier = Modifier.padding(bottom = dimensionResource(id = R.dimen.standard_margin)),
            color = colorResource(id = R.color.textColorSecondary),
            fontSize = dimensionResource(id = R.dimen.text_size_standard).value.sp
        )
        PrimaryButton(
            primaryColor = primaryColor,
            buttonText = stringResource(id = R.string.info_ignore_battery_button),
            onClick = onIgnoreClick
        )
    }
}

/**
 * Only the click callback is given; primaryColor falls back to getPrimaryColor.
 */
@Preview
@Composable
private fun BatteryOptimizationContentPreview() {
    WidgetConfigContainer {
        BatteryOptimizationContent(
            onIgnoreClick = {}
        )
    }
}
