package com.garbeto.settingswidget.proversion

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.garbeto.common.proversion.CommonProVersionFragment
import com.garbeto.common.proversion.FeatureRow
import com.garbeto.settingswidget.R

/**
 * Adds this app's own pro feature, the rounded icon frames, to the common pro feature list.
 */
class ProVersionFragment : CommonProVersionFragment() {

    companion object {
        fun newInstance() = ProVersionFragment()
    }

    override val additionalProFeatureContent: @Composable (ColumnScope.() -> Unit) = {
        FeatureRow(
            iconRes = R.drawable.ic_icon_frame_rounded,
            textRes = R.string.pro_version_features_icon_frames
        )
    }
}
