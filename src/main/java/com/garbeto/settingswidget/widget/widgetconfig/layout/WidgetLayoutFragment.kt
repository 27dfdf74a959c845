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
     * viewModels() scopes the model to this fragment, so it outlives configuration changes but not
     * the fragment.
     */
    override val model: WidgetLayoutViewModel by viewModels()

    companion object {
        fun newInstance(widgetIds: List<Int>): WidgetLayoutFragment {
            return WidgetLayoutFragment().apply {
                putArg(WidgetLayoutArg(widgetIds))
            }
        }
    }

    /**
     * flowOf emits this list once; each lambda becomes one row, drawn in list order.
     */
    override val firstWidgetConfigContainerContents: Flow<List<@Composable ColumnScope.() -> Unit>>
        get() = flowOf(
            listOf(
                {
                    // Starting from null hides the row until the model's first value arrives,
                    // rather than showing a guessed default that then jumps.
                    val textVisible = model.isTextVisible().collectAsState(initial = null).value
                    if (textVisible != null) {
                        TextVisibilityContent(
                            textVisible = textVisible,
                            onTextVisibleChanged = { visible -> model.onTextVisibleChanged(visible) }
                        )
                    }
                },
                {
                    val textSize = model.currentTextSize.collectAsState(initial = null).value
                    // Increment and decrement share one handler because each passes the
                    // already-changed Size, so both only need to store it.
                    val changeTextSizeMethod: (Size) -> Unit = { model.onTextSizeSelected(it) }
                    if (textSize != null) {
                        TextSizeContent(
                            currentTextSize = textSize,
                            proVersionLocked = false,
                            increment = changeTextSizeMethod,
                            decrement = changeTextSizeMethod
                        )
                    }
                }
            )
        )

    override val secondWidgetConfigContainerContents: Flow<List<@Composable ColumnScope.() -> Unit>>
        get() = flowOf(
            listOf(
                {
                    val iconFrame = model.iconFrame.collectAsState(initial = null).value
                    // Read through the state so the click handler sees the current value
                    val proVersionEnabled by model.proVersionEnabled.collectAsState()

                    if (iconFrame != null) {
                        val changeIconFrameMethod: (IconFrame) -> Unit = { model.onIconFrameSelected(it) }
                        // Locked frames route taps to onProVersionFeatureClicked, which applies
                        // the frame only when pro is enabled and otherwise opens the upgrade
                        // dialog.
                        IconFramesContent(
                            selectedIconFrame = iconFrame,
                            proVersionLocked = !proVersionEnabled,
                            changeIconFrame = changeIconFrameMethod,
                            onProVersionFeatureClicked = {
                                if (proVersionEnabled) changeIconFrameMethod.invoke(it)
                                else {
                                    // The tag check keeps repeated taps on a locked frame from
                                    // stacking several copies of the upgrade dialog; the same tag
                                    // must be used when showing it.
                                    if (parentFragmentManager.findFragmentByTag("ProVersionDialogFragment") == null) ProVersionDialogFragment.newInstance()
                                        .show(parentFragmentManager, "ProVersionDialogFragment")
                                }
                            }
                        )


                    }
                },
                {
                    val iconSize = model.iconSize.collectAsState(initial = null).value
                    if (iconSize != null) {
                        IconSizeContent(
                            currentIconSize = iconSize,
                            changeIconSize = { model.onIconSizeSelected(it) }
                        )
                    }
                }
            )
        )
}
