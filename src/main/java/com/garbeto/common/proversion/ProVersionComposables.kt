/*
 * Builds the Compose sections of the paid-version screen: a feature list with icon rows and a
 * one-time purchase block showing a price and a buy button. When callers omit colors, the accent
 * color is read from the shared prefs handler and the primary color from getPrimaryColor each time
 * the function is called. ProFeaturesContent stacks FeatureRow entries under a header and lets
 * callers slot in extra rows. ProPermanentContent puts an info label beside the price and hands
 * the button tap to the caller's lambda.
 */
package com.garbeto.common.proversion

import android.content.res.Configuration
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import com.garbeto.common.baseviews.WidgetConfigContainer
import com.garbeto.common.widget.widgetconfig.colorswitch.getPrimaryColor

/**
 * additionalContent runs inside the Column, so it gets ColumnScope and its rows stack with the
 * fixed ones.
 */
@Composable
fun ProFeaturesContent(accentColor: Color = Color(CommonDependencies.prefsHandler.readAccentColorInApp()),
                       additionalContent: @Composable ColumnScope.() -> Unit = {}) {
        ConfigContainerHeader(title = stringResource(id = R.string.pro_version_features_header))
        Column {
                FeatureRow(iconRes = R.drawable.ic_not_interested_24px,
                        textRes = R.string.pro_version_features_ad_free,
                        accentColor)
                FeatureRow(iconRes = R.drawable.ic_wallpaper_black_24dp,
                        textRes = R.string.pro_version_features_background_transparency, accentColor)
                // Caller rows land between the transparency row and the support row, so the
                // support row always stays last.
                additionalContent()
                FeatureRow(iconRes = R.drawable.baseline_thumb_up_24,
                        textRes = R.string.pro_version_features_support, accentColor)
        }
}

@Composable
fun ProPermanentContent(price: String, accentColor: Color = Color(CommonDependencies.prefsHandler.readAccentColorInApp()),
                        primaryColor: Color = Color(getPrimaryColor()),
                        buttonText: String,
                        onPurchaseClick: () -> Unit) {
        ConfigContainerHeader(title = stringResource(id = R.string.pro_version_permanent_header))
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // fillMaxWidth together with the label's weight(1f) gives the label all leftover
                // width, which pushes the price to the right edge.
                Row(modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = dimensionResource(id = R.dimen.standard_margin)), verticalAlignment = Alignment.CenterVertically) {
                        Text(stringResource(id = R.string.pro_version_permanent_price_info),
                                modifier = Modifier.weight(1f),
                                color = colorResource(id = R.color.textColorSecondary),
                                fontSize = dimensionResource(id = R.dimen.text_size_standard).value.sp)
                        Text(text = price,
                                color = accentColor,
                                fontSize = dimensionResource(id = R.dimen.text_size_big).value.sp)
                }
                // The button shows buttonText and passes onPurchaseClick through unchanged.
                PrimaryButton(primaryColor, buttonText, onPurchaseClick)
        }
}

/**
 * The icon has a null contentDescription, so screen readers treat it as decorative and read only
 * the text.
 */
@Composable
fun FeatureRow(
        @DrawableRes iconRes: Int, @StringRes textRes: Int,
        accentColor: Color = Color(CommonDependencies.prefsHandler.readAccentColorInApp())) {
        Row(modifier = Modifier.padding(bottom = dimensionResource(id = R.dimen.standard_margin)), verticalAlignment = Alignment.CenterVertically) {
                Icon(painterResource(id = iconRes),
                        contentDescription = null,
                        modifier = Modifier.padding(end = dimensionResource(id = R.dimen.standard_margin)),
                        tint = accentColor)
                Text(stringResource(id = textRes),
                        color = colorResource(id = R.color.textColorSecondary),
                        fontSize = dimensionResource(id = R.dimen.text_size_standard).value.sp)
        }
}

@Preview
@Preview(uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
private fun ProFeaturesContentPreview() {
        WidgetConfigContainer {
                ProFeaturesContent()
        }
}

@Preview
@Preview(uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
private fun ProPermanentContentPreview() {
        WidgetConfigContainer {
                // The price is shown exactly as given. buttonText must be named because the
                // defaulted color parameters sit between it and price. The trailing lambda is a
                // no-op onPurchaseClick.
                ProPermanentContent("$1.99", buttonText = "purchase") {}
        }
}
