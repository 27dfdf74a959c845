/*
 * Base fragment for a widget's color settings screen that subclasses complete by supplying a view
 * model. Before the inherited view is built, it copies the widget ids from the fragment arguments
 * into the model and calls the model's onCreateView. Each composable section collects the model's
 * state flows and draws sliders tinted with the current accent color. Each slider sends its new
 * value back to the model through a matching callback.
 */
package com.garbeto.common.widget.widgetconfig.colorswitch

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.res.stringResource
import com.garbeto.common.R
import com.garbeto.common.baseviews.ArgsFragment
import com.garbeto.common.baseviews.ColorSlider
import com.garbeto.common.baseviews.ComposeContainerFragment
import com.garbeto.common.baseviews.ConfigContainerHeader
import com.garbeto.common.baseviews.DefaultArgsFragment
import com.garbeto.common.database.CommonWidgetEntity
import com.garbeto.common.dialogs.ProVersionDialogFragment

abstract class CommonColorSwitchFragment(argsFragmentDelegate: ArgsFragment<ColorSwitchArg> = DefaultArgsFragment()
) : ComposeContainerFragment(), ArgsFragment<ColorSwitchArg> by argsFragmentDelegate {

    override val isShownWithTopFragment = true

    /**
     * Out-projected so a subclass can supply a model for any widget entity and update operation
     * subtype.
     */
    protected abstract val model: CommonColorSwitchViewModel<out CommonWidgetEntity, out ColorUpdateOperation>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Throws IllegalArgumentException when the argument or its widgetIds is null. The ids must
        // be set before the model's onCreateView and before super builds the Compose content.
        model.widgetIds = requireNotNull(getArg(this)?.widgetIds)
        model.onCreateView()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    @Composable
    protected fun AccentColorContent() {
        ConfigContainerHeader(stringResource(R.string.color_active))

        val accentColorInt by model.accentColor.collectAsState()
        // The Int is read as ARGB, so the same value drives both the sliders and the tint.
        val accentColor = ComposeColor(accentColorInt)

        // Each slider replaces one channel and keeps the other two from the current color;
        // Color.rgb makes the result fully opaque. For example, with 0xFF336699 and red moved to
        // 200.7, the new color is rgb(200, 0x66, 0x99).
        ColorSlider(Color.red(accentColorInt), { model.onAccentColorSelected(Color.rgb(it.toInt(), Color.green(accentColorInt), Color.blue(accentColorInt))) }, accentColor, R.string.color_red)
        ColorSlider(Color.green(accentColorInt), { model.onAccentColorSelected(Color.rgb(Color.red(accentColorInt), it.toInt(), Color.blue(accentColorInt))) }, accentColor, R.string.color_green)
        ColorSlider(Color.blue(accentColorInt), { model.onAccentColorSelected(Color.rgb(Color.red(accentColorInt), Color.green(accentColorInt), it.toInt())) }, accentColor, R.string.color_blue)
    }

    @Composable
    protected fun InactiveColorContent() {
        ConfigContainerHeader(stringResource(R.string.color_inactive))

        val accentColor by model.accentColor.collectAsState()
        val accentComposeColor = ComposeColor(accentColor)

        val inactiveBlackWhite by model.inactiveBlackWhite.collectAsState()
        ColorSlider(inactiveBlackWhite, { model.onColorInactiveBlackWhiteSelected(it.toInt()) }, accentComposeColor, R.string.color_black_white)
    }

    @Composable
    protected fun BackgroundColorContent() {
        ConfigContainerHeader(stringResource(R.string.color_background))

        val accentColor by model.accentColor.collectAsState()
        val accentComposeColor = ComposeColor(accentColor)

        val backgroundBlackWhite by model.backgroundBlackWhite.collectAsState()
        val backgroundTransparency by model.backgroundTransparency.collectAsState()
        ColorSlider(backgroundBlackWhite, { model.onBackgroundBlackWhiteSelected(it.toInt()) }, accentComposeColor, R.string.color_black_white)

        val proVersionEnabled by model.proVersionEnabled.collectAsState()
        // Transparency is a pro feature; without it, show the upgrade dialog unless it is already open
        ColorSlider(backgroundTransparency, {
            when {
                proVersionEnabled -> model.onBackgroundTransparencySelected(it.toInt())
                // The tag lookup keeps repeated slider moves from stacking several dialogs.
                parentFragmentManager.findFragmentByTag("ProVersionDialogFragment") == null ->
                    ProVersionDialogFragment.newInstance().show(parentFragmentManager, "ProVersionDialogFragment")
            }
        }, accentComposeColor, R.string.color_background_alpha, !proVersionEnabled
        )
    }

    /**
     * Unlike onCreateView, this returns an empty list instead of throwing when the arguments are
     * missing.
     */
    fun getWidgetIds() = getArg(this)?.widgetIds ?: emptyList()
}
