/*
 * Shows a list of items as an adaptive Compose grid inside a fragment, with an optional full-width
 * header row and a per-cell footer. Subclasses supply the view model, whose item list and
 * active/inactive color flows drive recomposition. Each cell collects its item's image, name and
 * active flag and draws them in one derived color. When limitMaxDimension is true, the grid is
 * capped to part of the screen and drawing waits until onResume flips a ready flag.
 */
package com.garbeto.common.items

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.garbeto.common.R
import com.garbeto.common.widget.widgetconfig.colorswitch.getDisplayColor
import com.garbeto.common.widget.widgetconfig.rippleClickable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Subclasses must provide limitMaxDimension and model and may override the three open composables
 * to change click handling or add header and footer content.
 */
abstract class ItemGridFragment<I : Item, T> : Fragment() {

    /**
     * When true, the grid is capped at 35% of the screen's height in portrait or its width
     * otherwise, and nothing is composed until after the first onResume.
     */
    protected abstract val limitMaxDimension: Boolean
    protected abstract val model: ItemGridViewModel<I, T>

    /**
     * Starts true when dimensions are not limited, so the grid draws at once; otherwise it starts
     * false. The lazy delegate defers reading the abstract property until first use, after the
     * subclass has initialized its override.
     */
    private val isReadyForComposition: MutableStateFlow<Boolean> by lazy { MutableStateFlow(!limitMaxDimension) }

    @Composable
    open fun Modifier.customItemButtonModifier(
        context: Context,
        item: I,
        items: List<I>,
    ): Modifier {
        // Default click runs the item's own trigger. The full item list is passed so overrides can
        // act on other items too.
        return this.rippleClickable(onClick = { item.trigger(context) })
    }

    @Composable
    open fun GridTopView() {
        // Default no-op
    }

    @Composable
    open fun GridItemBottomView(item: I) {
        // Default no-op
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val composeView = ComposeView(requireContext())
        composeView.setContent {
            // Collected outside the ready check, so the list subscription exists even before the
            // grid is allowed to draw.
            val items = model.items.collectAsState()

            // Gate for the whole grid; it recomposes when onResume sets the flag to true.
            if (isReadyForComposition.collectAsState().value) {
                val configuration = LocalConfiguration.current
                val isPortrait: Boolean =
                    configuration.orientation == Configuration.ORIENTATION_PORTRAIT

                // For example, a portrait screen 800dp tall gives a max height of 280dp; landscape
                // caps width instead.
                val dimensionConstrainingModifier = if (limitMaxDimension) {
                    if (isPortrait) {
                        Modifier.heightIn(min = 0.dp, max = (configuration.screenHeightDp * .35).dp)
                    } else {
                        Modifier.widthIn(min = 0.dp, max = (configuration.screenWidthDp * .35).dp)
                    }
                } else Modifier

                // Adaptive columns fit as many columns as the available width allows, each at
                // least the configured minimum width.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(minSize = dimensionResource(id = R.dimen.item_grid_min_width)),
                    modifier = dimensionConstrainingModifier.padding(
                        dimensionResource(
                            id = R.dimen.standard_margin_half
                        )
                    ),
                ) {
                    // maxCurrentLineSpan makes the header occupy an entire row regardless of
                    // column count.
                    item(span = { GridItemSpan(maxCurrentLineSpan) }) {
                        GridTopView()
                    }

                    // Every cell collects the shared color flows and its own item flows, so a
                    // change to any of them recomposes that cell.
                    items(items.value) { item ->
                        val activeColor = model.activeColorFlow.collectAsState()
                        val inactiveColor = model.inactiveColorFlow.collectAsState()
                        val imageDrawable = item.imageDrawable.collectAsState()
                        val displayName = item.displayName.collectAsState()
                        val isActive = item.isActive.collectAsState()

                        // When showActiveColors is off, the item is always treated as inactive, so
                        // every cell uses the inactive color.
                        val displayColor =
                            Color(
                                getDisplayColor(
                                    inactiveBlackWhite = inactiveColor.value,
                                    isActive = if (model.showActiveColors) isActive.value else false,
                                    activeColor = activeColor.value,
                                )
                            )

                        Box(
                            contentAlignment = Alignment.TopStart,
                            modifier = Modifier
                                .fillMaxSize()
                                .customItemButtonModifier(composeView.context, item, items.value),
                        ) {
                            Column(
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.CenterHorizontally,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(dimensionResource(id = R.dimen.standard_margin_half)),
                            ) {
                                Image(
                                    painter = BitmapPainter(imageDrawable.value.toBitmap().asImageBitmap()),
                                    contentDescription = null,
                                    colorFilter = if (model.useImageColorFilter()) {
                                        ColorFilter.tint(displayColor)
                                    } else {
                                        null
                                    },
                                    modifier = Modifier
                                        .width(dimensionResource(id = R.dimen.max_height_image))
                                        .height(dimensionResource(id = R.dimen.max_height_image)),
                                )

                                // minLines and maxLines both 2 reserve the same height in every
                                // cell; softWrap false keeps the name on one line, cut off with an
                                // ellipsis.
                                Text(
                                    text = displayName.value,
                                    softWrap = false,
                                    minLines = 2,
                                    maxLines = 2,
                                    overflow = TextOverflow.Ellipsis,
                                    style = TextStyle(
                                        color = displayColor,
                                        fontSize = dimensionResource(id = R.dimen.text_size_standard).value.sp,
                                        textAlign = TextAlign.Center,
                                    ),
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(top = dimensionResource(id = R.dimen.standard_margin_half))
                                )

                                // Hook for subclass content under the name; empty by default.
                                GridItemBottomView(item)
                            }
                        }
                    }
                }
            }
        }

        return composeView
    }

    override fun onResume() {
        super.onResume()

        lifecycleScope.launch {
            // The one-millisecond delay pushes the flag change to a later coroutine resumption,
            // after onResume has returned. Later resumes set it again, which changes nothing once
            // it is true.
            delay(1)
            isReadyForComposition.value = true
        }
    }
}
