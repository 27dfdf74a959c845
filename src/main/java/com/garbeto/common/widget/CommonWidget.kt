/*
 * Draws a home-screen widget with Glance as a grid of clickable item buttons, each showing an icon
 * and, optionally, a label. provideGlance looks up the stored record for the widget's id and turns
 * it into a flow of representations through the subclass hook getRepresentation. It logs a
 * diagnostic and emits null when no representation can be built, then feeds that flow into the
 * composition. WidgetContent paints a tinted rounded background and lays out rows with ItemRow,
 * which lays out buttons with ItemButton; every button reads its item from one flat list by row
 * and column. Subclasses decide how a record maps to a representation and what a click on an item
 * does.
 */
package com.garbeto.common.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.action.Action
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.appWidgetBackground
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Row
import androidx.glance.layout.RowScope
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.garbeto.common.CommonDependencies
import com.garbeto.common.R
import com.garbeto.common.database.CommonWidgetEntity
import com.garbeto.common.items.Item
import com.garbeto.common.util.ErrorReportingThrowable
import com.garbeto.common.util.logCrashlyticsAndTimber
import com.garbeto.common.widget.widgetconfig.CommonWidgetDelegate
import com.garbeto.common.widget.widgetconfig.layout.Size
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import timber.log.Timber

/**
 * Subclasses supply the representation and click action, while the interface members are forwarded
 * to the given delegate, by default the shared one from CommonDependencies.
 */
abstract class CommonWidget(
    widgetDisplayDelegate: CommonWidgetDelegate = CommonDependencies.widgetDelegate
) : GlanceAppWidget(), CommonWidgetDelegate by widgetDisplayDelegate {

    /**
     * Exact mode makes LocalSize report the actual size of the placement, which WidgetContent
     * passes on and uses to size rows, columns and icons.
     */
    override val sizeMode = SizeMode.Exact

    companion object {
        const val PARAM_ITEM_ID = "param_item_id"
    }

    /**
     * A null result is handled the same way as a missing database record: the mismatch is logged
     * and null is emitted, so nothing is drawn.
     */
    protected abstract fun getRepresentation(widgetEntity: CommonWidgetEntity): CommonWidgetRepresentation?

    @Composable
    protected abstract fun getOnClickAction(item: Item): Action

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The Glance id is converted to the integer app widget id, which is the key used for the
        // database lookup and in the log message.
        val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
        // The try only guards obtaining and wrapping the flow; the map lambda runs later, while
        // the composition collects it, so failures inside it are not caught here.
        val data = try {
            CommonDependencies.widgetDaoDelegate.get(appWidgetId).map { widget ->
                widget?.let { getRepresentation(it) }
                    ?: run {
                        // Both the stored ids and the ids known to the system are logged, so a
                        // record deleted or never written for this widget can be told apart in the
                        // report.
                        val storedAppWidgetIds =
                            CommonDependencies.widgetDaoDelegate.getAll().first().map { it.appWidgetId }
                        val existingAppWidgetIds = getAppWidgetIds()
                        logCrashlyticsAndTimber(
                            ErrorReportingThrowable(
                                "Widget with appWidgetId: $appWidgetId does not exist in database. " +
                                        "storedIds: $storedAppWidgetIds, existingIds: ${existingAppWidgetIds.contentToString()}"
                            )
                        )
                        // Emitting null rather than throwing keeps the flow alive, so a record
                        // that appears later can still be drawn.
                        null
                    }
            }
        } catch (e: Exception) {
            logCrashlyticsAndTimber(e)
            // Rethrown after logging so provideGlance still fails and Glance handles the error as
            // before.
            throw e
        }

        provideContent {
            GlanceTheme {
                // The state starts as null until the first emission, and stays null for missing
                // records; in both cases the theme block draws nothing.
                val widgetToDraw = data.collectAsState(null)
                widgetToDraw.value?.let {
                    WidgetContent(it)
                }
            }
        }
    }


    /**
     * The base implementation runs first so Glance still shows its default error handling; the
     * throwable is then reported as well.
     */
    override fun onCompositionError(context: Context, glanceId: GlanceId, appWidgetId: Int, throwable: Throwable) {
        super.onCompositionError(context, glanceId, appWidgetId, throwable)
        logCrashlyticsAndTimber(throwable)
    }

    @Composable
    fun WidgetContent(widget: CommonWidgetRepresentation) {
        val size = LocalSize.current
        Timber.d("Recompose widget with size: $size")
        // Runs on every recomposition, so each size change of the placement is reported again for
        // this app widget id.
        CommonDependencies.widgetSizeUpdate.updateWidgetSize(widget.appWidgetId, size.width, size.height)
        // One grey level fills red, green and blue, so only black, white and greys are possible;
        // alpha 128 with level 255 gives a half-transparent white.
        val backgroundColor = Color.argb(
            widget.backgroundAlpha,
            widget.backgroundBlackWhite,
            widget.backgroundBlackWhite,
            widget.backgroundBlackWhite
        )

        val padding =
            getButtonPadding(LocalContext.current)
        // getDimension returns pixels; the raw value feeds the outer padding, while the corner
        // modifier gets it converted to dp.
        val cornerRadius = LocalContext.current.resources.getDimension(R.dimen.widget_corner_radius)
        val bodyPadding =
            getOuterPadding(LocalContext.current, cornerRadius, padding)

        // The tinted shape is the visible background and the body padding insets the grid from its
        // edges.
        Column(
            modifier = GlanceModifier.fillMaxSize()
                .background(
                    ImageProvider(
                        Icon.createWithResource(
                            LocalContext.current,
                            R.drawable.rounded_opaque_background_shape
                        ).setTint(backgroundColor)
                    )
                )
                .padding(bodyPadding)
                .appWidgetBackground()
                .cornerRadius(pixelsToDp(LocalContext.current, cornerRadius))
        ) {
            // Items are fetched per representation; ItemButton indexes this list directly, so it
            // must cover every cell of the grid.
            val itemList =
                CommonDependencies.itemHolder.getWidgetItemList(widget)

            // Larger row counts are grouped into nested columns of two or three rows
            when (widget.rowCount) {
                // Even counts from 12 to 18 are drawn as rowCount / 2 weighted groups of two rows;
                // rowCount 12 gives six groups whose rows are 0 and 1, 2 and 3, up to 10 and 11.
                12, 14, 16, 18 -> for (row in 0 until widget.rowCount / 2) {
                    Column(modifier = GlanceModifier.fillMaxWidth().defaultWeight()) {
                        ItemRow(widget, itemList, padding, row * 2, size, bodyPadding)
                        ItemRow(widget, itemList, padding, 1 + row * 2, size, bodyPadding)
                    }
                }
                // Counts from 21 to 30 in steps of three give rowCount / 3 groups of three;
                // rowCount 21 gives seven groups covering rows 0 to 20.
                21, 24, 27, 30 -> for (row in 0 until widget.rowCount / 3) {
                    Column(modifier = GlanceModifier.fillMaxWidth().defaultWeight()) {
                        ItemRow(widget, itemList, padding, row * 3, size, bodyPadding)
                        ItemRow(widget, itemList, padding, 1 + row * 3, size, bodyPadding)
                        ItemRow(widget, itemList, padding, 2 + row * 3, size, bodyPadding)
                    }
                }
                in 0..10 -> for (row in 0 until widget.rowCount) {
                    // Up to ten rows are placed directly, each with equal weight; a count of 0
                    // draws an empty background.
                    ItemRow(widget, itemList, padding, row, size, bodyPadding)
                }
                else -> logCrashlyticsAndTimber(ErrorReportingThrowable("Invalid value for row count."))

            }


        }
    }


    /**
     * Each row takes an equal share of the column's height and draws one button per column,
     * grouped the same way as WidgetContent groups rows.
     */
    @Composable
    private fun ColumnScope.ItemRow(
        widget: CommonWidgetRepresentation,
        itemList: List<Item>,
        padding: Dp,
        row: Int,
        size: DpSize,
        bodyPadding: Dp
    ) {
        Row(
            modifier = GlanceModifier.fillMaxWidth().defaultWeight(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Larger column counts are grouped into nested rows of two or three buttons
            when (widget.columnCount) {
                // Each button's item sits at col + row * columnCount, so itemList must hold at
                // least rowCount * columnCount items. With columnCount 12 and row 1, the pair at
                // col 3 reads indices 18 and 19.
                12, 14, 16, 18 -> for (col in 0 until widget.columnCount / 2) {
                    // Each group takes an equal share of the row, and its buttons split that share
                    // evenly, so every button keeps the same width as in ungrouped layouts.
                    Row(modifier = GlanceModifier.fillMaxSize().defaultWeight()) {
                        ItemButton(
                            padding,
                            itemList[col * 2 + row * widget.columnCount],
                            widget,
                            size,
                            bodyPadding
                        )
                        ItemButton(
                            padding,
                            itemList[col * 2 + 1 + row * widget.columnCount],
                            widget,
                            size,
                            bodyPadding
                        )
                    }
                }
                // Column counts 21 to 30 form columnCount / 3 groups; with columnCount 21 and row
                // 0, group 2 reads indices 6, 7 and 8.
                21, 24, 27, 30 -> for (col in 0 until widget.columnCount / 3) {
                    Row(modifier = GlanceModifier.fillMaxSize().defaultWeight()) {
                        ItemButton(
                            padding,
                            itemList[col * 3 + row * widget.columnCount],
                            widget,
                            size,
                            bodyPadding
                        )
                        ItemButton(
                            padding, itemList[col * 3 + 1 + row * widget.columnCount],
                            widget, size, bodyPadding
                        )
                        ItemButton(
                            padding, itemList[col * 3 + 2 + row * widget.columnCount],
                            widget, size, bodyPadding
                        )
                    }
                }
                in 0..10 -> for (col in 0 until widget.columnCount) {
                    // Up to ten columns are placed directly; with columnCount 4 and row 2, col 1
                    // reads index 9.
                    ItemButton(
                        padding, itemList[col + row * widget.columnCount],
                        widget, size, bodyPadding
                    )
                }
                else -> logCrashlyticsAndTimber(ErrorReportingThrowable("Invalid value for column count."))

            }

        }
    }

    @Composable
    private fun RowScope.ItemButton(
        padding: Dp, item: Item,
        widget: CommonWidgetRepresentation, size: DpSize, bodyPadding: Dp
    ) {
        // The whole padded cell, icon and label included, is the click target for this item's
        // action.
        Box(
            modifier = GlanceModifier.fillMaxSize().defaultWeight().padding(
                padding
            ).clickable(getOnClickAction(item))
        ) {
            // Text height depends on the configured text size and visibility, and is reserved at
            // the bottom of the cell.
            val textHeight = getTextFieldHeight(LocalContext.current, Size.fromInt(widget.textSize), widget.textVisible)
            val rowHeight = getRowHeight(size, bodyPadding, widget.rowCount)
            val columnWidth = getColumnWidth(size, bodyPadding, widget.columnCount)
            val paddingHorizontal = getImageRelativePadding(widget.iconSize, columnWidth)
            // Clamped at zero so a label taller than the row cannot produce a negative space for
            // the icon.
            val iconSpaceInRow = max(rowHeight - textHeight, 0.dp)
            // Vertical padding is computed from the space left after the text, so larger icon
            // sizes shrink only within that space.
            val paddingVertical = getImageRelativePadding(widget.iconSize, iconSpaceInRow)
            // Bottom padding adds the text height so the icon sits above the label area instead of
            // under it.
            val bottomPadding = paddingVertical + textHeight
            Box(
                modifier = GlanceModifier
                    .padding(paddingHorizontal, paddingVertical, paddingHorizontal, bottomPadding)
                    .fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // The computed cell metrics are passed along so the image content can size itself
                // to the same box.
                WidgetImageBoxContent(
                    widget,
                    item,
                    rowHeight,
                    columnWidth,
                    paddingVertical,
                    bottomPadding,
                    paddingHorizontal
                )
            }

            // The label is drawn in a second full-size box aligned to the bottom, filling the
            // strip that bottomPadding left free.
            if (widget.textVisible) {
                Box(modifier = GlanceModifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
                    // The size comes back in pixels and is converted to sp, and the label is
                    // capped at two lines within the reserved text height.
                    val widgetTextSize = getTextSizePx(LocalContext.current, Size.fromInt(widget.textSize))
                    Text(
                        text = item.displayName.collectAsState().value,
                        modifier = GlanceModifier.fillMaxWidth().height(
                            textHeight
                        ).padding(
                            top = pixelsToDp(LocalContext.current,
                                LocalContext.current.resources.getDimension(R.dimen.widget_button_text_top_padding)
                            )
                        ),
                        style = TextStyle(
                            color = ColorProvider(
                                getDisplayColor(
                                    widget = widget,
                                    item = item,
                                    isActive = item.isActive.collectAsState().value
                                )
                            ),
                            fontSize = pixelsToSp(LocalContext.current, widgetTextSize),
                            textAlign = TextAlign.Center
                        ),
                        maxLines = 2
                    )
                }
            }
        }
    }

}
