/*
 * Converts pixel dimensions to Compose Dp and Sp units and derives widget layout sizes such as
 * paddings, row and column sizes, label heights and image padding from a widget's DpSize and Size
 * setting. Outer padding from getOuterPadding feeds getRowHeight and getColumnWidth, which
 * subtract it on both sides before dividing. It also starts Glance updates and looks up widget
 * ids.
 */
package com.garbeto.common.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.util.TypedValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.compose.ui.unit.sp
import androidx.glance.appwidget.updateAll
import com.garbeto.common.CommonDependencies
import com.garbeto.common.R
import com.garbeto.common.widget.widgetconfig.layout.Size
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import timber.log.Timber
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Divides by display density, so 48px at density 3 gives 16.dp.
 */
fun pixelsToDp(context: Context, pixels: Float) = (pixels / context.resources.displayMetrics.density).dp

fun pixelsToSp(context: Context, pixels: Float): TextUnit {
    // From API 34, deriveDimension accounts for nonlinear font scaling; older versions divide
    // linearly by scaledDensity.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        TypedValue.deriveDimension(TypedValue.COMPLEX_UNIT_SP, pixels, context.resources.displayMetrics).sp
    }else{
        (pixels / context.resources.displayMetrics.scaledDensity).sp
    }
}

fun getButtonPadding(context: Context) = pixelsToDp(context, context.resources.getDimension(R.dimen.widget_button_padding))

fun getOuterPadding(context: Context, cornerRadiusPx: Float, buttonPadding: Dp): Dp {
    // Inset of the corner arc at 45 degrees, reduced by the button padding
    val innerCornerCircleRadius = cornerRadiusPx - sqrt(cornerRadiusPx.pow(2) / 2)
    // At density 2, a 20px radius gives an inset of about 5.86px, or 2.93dp, and 4dp button
    // padding clamps the result to 0.dp.
    return max(pixelsToDp(context, innerCornerCircleRadius) - buttonPadding, 0.dp)
}

fun getTextFieldHeight(context: Context, textSize: Size, visibility: Boolean): Dp {
    // A visible label gets three times the text size in height.
    return if (visibility) pixelsToDp(context, 3f * getTextSizePx(context, textSize)) else 0.dp
}

/**
 * For example, 200dp height, 8dp padding and 3 rows give 184/3, about 61.3dp per row.
 */
fun getRowHeight(size: DpSize, outerPaddingDp: Dp, rowAmount: Int) = (size.height - (outerPaddingDp * 2)) / rowAmount

fun getColumnWidth(size: DpSize, outerPaddingDp: Dp, columnAmount: Int) = (size.width - (outerPaddingDp * 2)) / columnAmount

/**
 * Larger sizes get a smaller share of padding, and MAX uses all the available space for the image.
 */
fun getImageRelativePadding(imageSize: Int, availableSpace: Dp) = when (Size.fromInt(imageSize)) {
    Size.MIN -> 0.24f
    Size.SMALL -> 0.16f
    Size.BIG -> 0.08f
    Size.MAX -> 0.00f
}.let { availableSpace * it }

fun getTextSizePx(context: Context, size: Size) = when (size){
    Size.MIN -> R.dimen.text_size_widget_min
    Size.SMALL -> R.dimen.text_size_widget_small
    Size.BIG -> R.dimen.text_size_widget_big
    Size.MAX -> R.dimen.text_size_widget_max
}.let { context.resources.getDimension(it) }

fun updateAllWidgets(context: Context, widget: CommonWidget) {
    Timber.d("updateAllWidgets")
    // Runs without waiting, so widgets may not be updated yet when this returns.
    MainScope().launch(Dispatchers.IO) {
        widget.updateAll(context)
    }
}

fun getAppWidgetIds(context: Context): IntArray{
    // The !! throws if the manager returns null.
    return AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, CommonDependencies.widgetProviderClass))!!
}

fun getAppWidgetIds(): IntArray{
    // Uses the application context, so callers without a Context can still get ids.
    return getAppWidgetIds(CommonDependencies.application)
}
