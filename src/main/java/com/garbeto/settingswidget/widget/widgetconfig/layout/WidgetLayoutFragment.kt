/*
 * Builds the widget layout settings screen by handing the shared base fragment two flows, each
 * emitting one list of Compose blocks, one for text options and one for icon options. Each block
 * collects a flow from WidgetLayoutViewModel and renders its control only once that flow has
 * emitted a value. The controls' callbacks write user choices back to the same view model. Pro
 * frames are allowed only while the model's proVersionEnabled state is true, and otherwise open an
 * upgrade dialog.
 */
package com.garbeto.settingswidget.widget.widgetconfig.layout

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.fragment.app.viewModels

import com.garbeto.common.dialogs.ProVersionDialogFragment
import com.garbeto.common.widget.widgetconfig.layout.CommonWidgetLayoutFragment
import com.garbeto.common.widget.widgetconfig.layout.IconSizeContent
import com.garbeto.common.widget.widgetconfig.layout.Size
import com.garbeto.common.widget.widgetconfig.layout.TextSizeContent
import com.garbeto.common.widget.widgetconfig.layout.TextVisibilityContent
import com.garbeto.common.widget.widgetconfig.layout.WidgetLayoutArg

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class WidgetLayoutFragment : CommonWidgetLayoutFragment() {
    /**
     * Overrides the base class's model with this subtype, so the base fragment and these blocks
     * share one fragment-scoped view model instance.
     */
    override val model: WidgetLayoutViewModel by viewModels()

    companion object {
        // The widget ids are wrapped in WidgetLayoutArg and passed to putArg on the fresh fragment
        // before it is returned, so callers never construct the fragment bare.
        fun newInstance(widgetIds: List<Int>): WidgetLayoutFragment {
            return WidgetLayoutFragment().apply {
                putArg(this, WidgetLayoutArg(widgetIds))
            }
        }
    }

    /**
     * Each read of this getter creates a new flowOf, which emits the same two-block list once and
     * then completes.
     */
    override val firstWidgetConfigContainerContents: Flow<List<@Composable ColumnScope.() -> Unit>>
        get() = flowOf(
            listOf(
                {
                    // Starting from null keeps the toggle off screen until the model's flow
                    // delivers a real value, instead of showing a guessed default.
                    val textVisible = model.isTextVisible().collectAsState(initial = null).value
                    if (textVisible != null) {
                        TextVisibilityContent(
                            isTextVisible = textVisible,
                            onTextVisibleChanged = { visible -> model.onTextVisibleChanged(visible) }
                        )
                    }
                },
                {
                    val textSize = model.getCurrentTextSize().collectAsState(initial = null).value
                    // Free and pro sizes share one handler, since text sizes are not locked to the
                    // pro version here.
                    val changeTextSizeMethod: (Size) -> Unit = { model.onTextSizeSelected(it) }
                    // While the size flow has not emitted yet, this block draws nothing.
                    if (textSize != null) {
                        TextSizeContent(
                            currentSize = textSize,
                            strikeThrough = false,
                            onFreeTextSizeSelected = changeTextSizeMethod,
                            onProVersionTextSizeSelected = changeTextSizeMethod
                        )
                    }
                }
            )
        )

    /**
     * The second container holds the icon frame picker followed by the icon size picker, following
     * the same collect-then-render pattern as the first.
     */
    override val secondWidgetConfigContainerContents: Flow<List<@Composable ColumnScope.() -> Unit>>
        get() = flowOf(
            listOf(
                {
                    val iconFrame = model.getIconFrame().collectAsState(initial = null).value
                    // Read through the state so the click handler sees the current value
                    val proVersionEnabled by model.proVersionEnabled.collectAsState()

                    if (iconFrame != null) {
                        val changeIconFrameMethod: (IconFrame) -> Unit = { model.onIconFrameSelected(it) }
                        // Pro frames route taps to onProVersionIconFrameSelected, which applies
                        // the frame only when pro is enabled and otherwise opens the upgrade
                        // dialog.
                        IconFramesContent(
                            iconFrame = iconFrame,
                            strikeThrough = !proVersionEnabled,
                            onFreeIconFrameSelected = changeIconFrameMethod,
                            onProVersionIconFrameSelected = {
                                if (proVersionEnabled) changeIconFrameMethod.invoke(it)
                                else {
                                    // The dialog is looked up by the same tag it is shown with, so
                                    // repeated taps while it is open do not stack a second copy.
                                    if (parentFragmentManager.findFragmentByTag("ProVersionDialogFragment") == null) ProVersionDialogFragment.newInstance()
                                        .show(parentFragmentManager, "ProVersionDialogFragment")
                                }
                            }
                        )


                    }
                },
                {
                    val iconSize = model.getIconSize().collectAsState(initial = null).value
                    // A null size, before the model's first emission, leaves the size picker
                    // hidden.
                    if (iconSize != null) {
                        IconSizeContent(
                            iconSize = iconSize,
                            onIconSizeSelected = { model.onIconSizeSelected(it) }
                        )
                    }
                }
            )
        )
}
