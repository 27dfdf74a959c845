/*
 * Draws a home-screen widget's grid of item buttons inside a fragment, using Jetpack Compose.
 * onCreateView takes the first widget id from the fragment arguments and passes it to the view
 * model. It then collects the model's widget representation, and nothing is drawn until that flow
 * emits a non-null value. WidgetContent sizes the widget box and lays out rowCount rows of
 * columnCount ItemButtons. Each ItemButton finds its item by index and triggers the model's item
 * at the same row and column when clicked. Subclasses supply the model, the size-cap switch and a
 * per-button modifier hook.
 */
package com.garbeto.common.widget.widgetconfig

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import com.garbeto.common.CommonDependencies
import com.garbeto.common.R
import com.garbeto.common.baseviews.ArgsFragment
import com.garbeto.common.baseviews.DefaultArgsFragment
import com.garbeto.common.items.Item
import com.garbeto.common.widget.*
import com.garbeto.common.widget.widgetconfig.layout.Size

/**
 * The fragment for the display of the widget. Please note that this specific widget will use the widget id(s) passed
 * as argument. If you don't pass any one fragment can't be started.
 */
abstract class WidgetDisplayFragment(
    argsFragmentDelegate: ArgsFragment<WidgetDisplayArg> = DefaultArgsFragment(),
    widgetDisplayDelegate: CommonWidgetDelegate = CommonDependencies.widgetDelegate
) : Fragment(),
    ArgsFragment<WidgetDisplayArg> by argsFragmentDelegate,
    CommonWidgetDelegate by widgetDisplayDelegate
{

    /**
     * The viewmodel responsible for the current displayed widget. [WidgetDisplayViewModel.initWidgetId] is called
     * with the first passed widget id when the view is created.
     */
    protected abstract val model: WidgetDisplayViewModel

    // When true, the outer box is capped at 35% of the screen height in portrait or 35% of the
    // screen width in landscape, and content beyond the cap is reached by scrolling.
    protected abstract val limitMaxDimension: Boolean

    // Builds a ComposeView whose content recomposes whenever model.widget emits, and on
    // orientation changes through LocalConfiguration.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Only the first id is used and any further ids are ignored; missing arguments or an empty
        // list throw, so the view cannot be created without an id.
        val appWidgetId = getArg(this)?.widgetIds?.firstOrNull()
            ?: throw IllegalStateException("We need at least one widget id.")
        // Runs on every view creation, before the composition starts collecting model.widget.
        model.initWidgetId(appWidgetId)

        return ComposeView(requireContext()).apply {
            this.setContent {
                // The widget representation we are about to render.
                val representation: CommonWidgetDisplayRepresentation? = model.widget.collectAsState(initial = null).value
                val isPortrait = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT

                // The flow starts from null, so the first frame is empty until the model emits a
                // representation.
                representation?.let { representation ->
                    val outerPadding = dimensionResource(id = R.dimen.standard_margin_half)
                    // Example: with screenHeightDp 800 in portrait, the height cap is 800 × 0.35 =
                    // 280dp; the width stays unbounded.
                    var limitedSizeModifier =
                        if (limitMaxDimension) {
                            if (isPortrait) Modifier.heightIn(
                                min = 0.dp,
                                max = LocalConfiguration.current.screenHeightDp.times(0.35).toFloat().dp
                            )
                            else Modifier.widthIn(
                                min = 0.dp,
                                max = LocalConfiguration.current.screenWidthDp.times(0.35).toFloat().dp,
                            )
                        } else {
                            Modifier
                        }
                    // Padding comes before the cap, so the padding is added outside the capped
                    // area. Scrolling comes after the cap, so a widget larger than the cap stays
                    // reachable in both directions instead of being clipped.
                    limitedSizeModifier = Modifier
                        .padding(outerPadding)
                        .then(limitedSizeModifier)
                        .verticalScroll(rememberScrollState())
                        .horizontalScroll(rememberScrollState())
                    Box(
                        modifier = limitedSizeModifier,
                        contentAlignment = Alignment.Center
                    ) {
                        WidgetContent(representation)
                    }
                }
            }
        }
    }

    // Draws the widget's background box at a computed size and fills it with equally weighted rows
    // of buttons.
    @Composable
    private fun WidgetContent(representation: CommonWidgetDisplayRepresentation) {
        val backgroundBlackWhite = representation.backgroundBlackWhite
        // One grey level is used for all three colour channels, together with the stored alpha;
        // for example, alpha 128 with level 255 gives half-transparent white.
        val background = android.graphics.Color.argb(
            representation.backgroundAlpha,
            backgroundBlackWhite,
            backgroundBlackWhite,
            backgroundBlackWhite
        )
        val buttonPadding = getButtonPadding(LocalContext.current)
        // The value is in raw pixels, and RoundedCornerShape(Float) treats its argument as pixels,
        // so no dp conversion is needed here.
        val cornerRadiusPx = resources.getDimension(R.dimen.widget_corner_radius)
        val widgetPadding = getOuterPadding(LocalContext.current, cornerRadiusPx, buttonPadding)

        // The system display metrics describe the whole physical screen, not the fragment's
        // window, and they feed the fallback size caps below.
        val metrics = Resources.getSystem().displayMetrics

        // Each side uses the stored size for the current orientation when there is one. Otherwise
        // it falls back to 80dp per column and 100dp per row, capped at 90% of the screen width
        // and 80% of the screen height. For example, 4 columns and 3 rows give 320dp × 300dp when
        // the screen caps are larger.
        val appWidgetSize = if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT) {
            DpSize(
                (representation.appWidgetWidthPortrait?.dp
                    ?: minOf(
                        (representation.columnCount * 80).dp,
                        pixelsToDp(LocalContext.current, (metrics.widthPixels * 0.9f))
                    )),
                (representation.appWidgetHeightPortrait?.dp
                    ?: minOf(
                        (representation.rowCount * 100).dp,
                        pixelsToDp(LocalContext.current, (metrics.heightPixels * 0.8f))
                    ))
            )
        } else {
            // The landscape fallback matches the portrait one; only the stored width and height
            // that are read differ.
            DpSize(
                (representation.appWidgetWidthLandscape?.dp
                    ?: minOf(
                        (representation.columnCount * 80).dp,
                        pixelsToDp(LocalContext.current, (metrics.widthPixels * 0.9f))
                    )),
                (representation.appWidgetHeightLandscape?.dp
                    ?: minOf(
                        (representation.rowCount * 100).dp,
                        pixelsToDp(LocalContext.current, (metrics.heightPixels * 0.8f))
                    ))
            )

        }

        // The size is fixed before the inner padding is applied, so the padding takes space from
        // the grid rather than enlarging the box.
        val backgroundModifier = Modifier
            .size(appWidgetSize)
            .background(Color(background), RoundedCornerShape(cornerRadiusPx))
        Box(
            modifier = backgroundModifier,
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(widgetPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Every row gets weight 1f, so the rows split the padded height equally; the
                // buttons in a row split its width the same way through their own weight.
                for (rowIndex in 0 until representation.rowCount) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        for (columnIndex in 0 until representation.columnCount) {
                            ItemButton(representation, rowIndex = rowIndex, columnIndex = columnIndex, buttonPadding = buttonPadding, appWidgetSize = appWidgetSize, outerPaddingDp = widgetPadding)
                        }
                    }
                }
            }
        }
    }

    @Composable
    private fun RowScope.ItemButton(
        representation: CommonWidgetDisplayRepresentation,
        rowIndex: Int,
        columnIndex: Int,
        buttonPadding: Dp,
        appWidgetSize: DpSize,
        outerPaddingDp: Dp,
    ) {
        // The list is read row by row: row 1, column 2 in a 4-column grid is index 1 × 4 + 2 = 6.
        // The list therefore needs at least rowCount × columnCount entries.
        val itemId = representation.itemIdList[rowIndex * representation.columnCount + columnIndex]
        // This item supplies the image, name and active state; the click action instead asks the
        // model for the item at the same row and column.
        val item = CommonDependencies.itemHolder.getItemFromId(itemId)

        // The context is captured during composition because the click lambda runs later, outside
        // composition, where LocalContext cannot be read.
        val columnContext = LocalContext.current
        var modifier: Modifier = Modifier
            .fillMaxSize()
            .weight(1f)
            .rippleClickable {
                // Each tap triggers the model's item at this button's row and column, using the
                // context captured above.
                model.getItem(rowIndex, columnIndex).trigger(columnContext)
            }
        // The subclass hook comes after the click and weight modifiers, so whatever it adds
        // applies inside the clickable area.
        modifier = modifier
            .customItemButtonModifier(LocalContext.current, rowIndex, columnIndex)

        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            Box(
                modifier = Modifier
                    .padding(buttonPadding),
                contentAlignment = Alignment.TopStart,
            ) {
                // The text height also receives textVisible, and it is subtracted from the row
                // height to find the space left for the image.
                val textHeight =
                    getTextFieldHeight(LocalContext.current,
                        Size.fromInt(representation.textSize),
                        representation.textVisible
                    )

                // Row height and column width are derived from the same widget size and outer
                // padding that WidgetContent used, so the image padding matches the real cell
                // size.
                val rowHeight =
                    getRowHeight(
                        appWidgetSize,
                        outerPaddingDp,
                        representation.rowCount,
                    )
                val columnWidth =
                    getColumnWidth(
                        appWidgetSize,
                        outerPaddingDp,
                        representation.columnCount,
                    )

                val imagePaddingHorizontal =
                    getImageRelativePadding(representation.iconSize, columnWidth)

                // This value is clamped at zero for rows shorter than the text; for example, a
                // 40dp row with 50dp of text leaves 0dp rather than −10dp.
                val availableHeightForImage =
                    (rowHeight - textHeight).coerceAtLeast(0.dp)

                // The vertical image padding is taken from the space above the text, not from the
                // full row, so the text does not squeeze the icon unevenly.
                val imagePaddingVertical =
                    getImageRelativePadding(representation.iconSize, availableHeightForImage)

                // The text is drawn below the image, so the image box leaves room for it at the bottom.
                val imagePaddingBottom = imagePaddingVertical + textHeight

                // The bottom padding includes the text height, so the icon is centred in the area
                // above the label.
                Box(
                    modifier = Modifier
                        .padding(
                            start = imagePaddingHorizontal,
                            top = imagePaddingVertical,
                            end = imagePaddingHorizontal,
                            bottom = imagePaddingBottom,
                        )
                        .fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // The drawable is collected as state, so when the item's image changes, only
                    // this button recomposes.
                    val imageDrawable =
                        item.imageDrawable.collectAsState().value
                    WidgetConfigImageBoxContent(
                        widget = representation,
                        item = item,
                        drawable = imageDrawable,
                        rowHeight = rowHeight,
                        columnWidth = columnWidth,
                        imageBoxTopPadding = imagePaddingVertical,
                        imageBoxBottomPadding = imagePaddingBottom,
                        imageBoxHorizontalPadding = imagePaddingHorizontal
                    )
                }


                // The label box fills the whole button and aligns to the bottom, where the image
                // box left textHeight of free space.
                if (representation.textVisible) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.BottomCenter
                    ) {
                        // The text size is computed in pixels and converted to sp for the Compose
                        // TextStyle.
                        val fontSize = pixelsToSp(LocalContext.current,
                            getTextSizePx(LocalContext.current, Size.fromInt(representation.textSize))
                        )
                        val text = item.displayName.collectAsState().value
                        val isActive by item.isActive.collectAsState()
                        // The label is limited to two lines with an ellipsis, and its colour
                        // follows the item's active state through getDisplayColor.
                        Text(
                            text = text,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(textHeight)
                            // Take top padding from text height.
                                .padding(top = dimensionResource(R.dimen.widget_button_text_top_padding)),
                            style = TextStyle(
                                fontSize = fontSize,
                                textAlign = TextAlign.Center,
                                color = getDisplayColor(representation, item, isActive),
                            ),
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
            }
        }
    }

    /**
     * Can be used to modify the modifier which is applied to each button in the widget display.
     */
    @Composable
    abstract fun Modifier.customItemButtonModifier(
        context: Context,
        rowIndex: Int,
        columnIndex: Int
    ): Modifier
}
