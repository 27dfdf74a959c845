/*
 * Holds fixed composable column bodies that render the pro-version screens with sample values:
 * nothing, the cyan feature list, and the purchase card.
 */
package com.garbeto.common.proversion

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.stringResource
import com.garbeto.common.R
import com.garbeto.common.widget.widgetconfig.colorswitch.getPrimaryFromAccentColor

object ComposableSingletons {
  internal val lambda_1: @Composable (ColumnScope.() -> Unit) = { }
  internal val lambda_2: @Composable (ColumnScope.() -> Unit) = {
    ProFeaturesContent(Color.Cyan)
  }
  internal val lambda_3: @Composable (ColumnScope.() -> Unit) = {
    ProPermanentContent(
      price = "2,39 €",
      onClick = { },
      buttonColor = Color.Cyan,
      buttonBorderColor = Color(
        getPrimaryFromAccentColor(Color.Cyan.toArgb())
      ),
      buttonText = stringResource(R.string.pro_version_button_upgrade)
    )
  }
}
