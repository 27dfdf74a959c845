/*
 * Renders an item's icon inside a widget cell in two forms: Glance composables for the live widget
 * and plain Compose for the configuration preview. Both read the item's active flag as state and
 * may draw a tinted frame resource. They then draw the icon on top, inset when a frame exists.
 * getDisplayColor gives the one tint used for both frame and icon. The widget argument must be the
 * matching concrete representation, or the cast throws.
 */
package com.garbeto.settingswidget.widget.widgetconfig

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.compose.ui.unit.min
import androidx.core.graphics.drawable.toBitmap
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.Image as GlanceImage
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.unit.ColorProvider
import com.garbeto.common.items.Item
import com.garbeto.common.widget.CommonWidgetRepresentation
import com.garbeto.common.widget.widgetconfig.CommonWidgetDelegate
import com.garbeto.common.widget.widgetconfig.colorswitch.getDisplayColor as getColorSwitchDisplayColor
import com.garbeto.settingswidget.widget.WidgetRepresentation
import com.garbeto.settingswidget.widget.widgetconfig.layout.IconFrame
import com.garbeto.settingswidget.widget.widgetconfig.layout.getIconFrameResId

/**
 * Draws item images for the Glance widget (via [WidgetRepresentation]) and for the
 * widget configuration preview (via [WidgetDisplayRepresentation]).
 */
object WidgetDelegate : CommonWidgetDelegate {

	@SuppressLint("LocalContextResourcesRead")
	@Composable
	override fun WidgetImageBoxContent(
		widget: CommonWidgetRepresentation,
		item: Item,
		rowHeight: Dp,
		columnWidth: Dp,
		imageBoxTopPadding: Dp,
		imageBoxBottomPadding: Dp,
		imageBoxHorizontalPadding: Dp,
	) {
		// Reading both values as state makes the widget content recompose when the item's drawable
		// or active flag changes.
		val drawable by item.imageDrawable.collectAsState()
		val isActive by item.isActive.collectAsState()

		// A null resource id means no frame is drawn and the icon gets no inset.
		val iconFrameResId = getIconFrameResId(IconFrame.fromInt((widget as WidgetRepresentation).iconFrame))

		iconFrameResId?.let {
			GlanceImage(
				provider = ImageProvider(Icon.createWithResource(LocalContext.current, it)),
				contentDescription = null,
				modifier = GlanceModifier.fillMaxSize(),
				colorFilter = ColorFilter.tint(ColorProvider(getDisplayColor(widget, item, isActive)))
			)
		}

		// The icon size is the smaller of the free height and free width, clamped at zero. For
		// example, rowHeight 60, top and bottom padding 4 each, columnWidth 70 and horizontal
		// padding 8 give min(52, 54) = 52dp, so a framed icon is padded by 7.8dp.
		val iconSize = max(
			min(
				rowHeight - imageBoxTopPadding - imageBoxBottomPadding,
				columnWidth - imageBoxHorizontalPadding * 2
			),
			0.dp
		)

		// This is drawn after the frame so it sits on top of it; the 15% padding keeps the icon
		// inside the frame's outline.
		GlanceImage(
			provider = ImageProvider(drawable.toBitmap()),
			contentDescription = null,
			modifier = GlanceModifier
				.fillMaxSize()
				.padding(if (iconFrameResId != null) iconSize * 0.15f else 0.dp),
			colorFilter = ColorFilter.tint(ColorProvider(getDisplayColor(widget, item, isActive)))
		)
	}

	@Composable
	override fun WidgetConfigImageBoxContent(
		widget: CommonWidgetRepresentation,
		item: Item,
		drawable: Drawable,
		rowHeight: Dp,
		columnWidth: Dp,
		imageBoxTopPadding: Dp,
		imageBoxBottomPadding: Dp,
		imageBoxHorizontalPadding: Dp
	) {
		val isActive by item.isActive.collectAsState()

		// This is the same frame lookup as in the widget path, but this path expects a
		// WidgetDisplayRepresentation.
		val iconFrameResId = getIconFrameResId(IconFrame.fromInt((widget as WidgetDisplayRepresentation).iconFrame))

		iconFrameResId?.let {
			Image(
				painter = painterResource(it),
				contentDescription = null,
				modifier = Modifier.fillMaxSize(),
				colorFilter = androidx.compose.ui.graphics.ColorFilter.tint(getDisplayColor(widget, item, isActive))
			)
		}

		val iconSize = max(
			min(
				rowHeight - imageBoxTopPadding - imageBoxBottomPadding,
				columnWidth - imageBoxHorizontalPadding * 2
			),
			0.dp
		)

		// The drawable comes from the caller rather than from the item's state, so this preview
		// updates only when the caller passes a new one.
		Image(
			painter = BitmapPainter(drawable.toBitmap().asImageBitmap()),
			contentDescription = null,
			modifier = Modifier
				.fillMaxSize()
				.padding(if (iconFrameResId != null) iconSize * 0.15f else 0.dp),
			colorFilter = androidx.compose.ui.graphics.ColorFilter.tint(getDisplayColor(widget, item, isActive))
		)
	}

	override fun getDisplayColor(
		widget: CommonWidgetRepresentation,
		item: Item,
		isActive: Boolean,
	): Color {
		// The active colour comes from a WidgetRepresentation if that is what was passed;
		// otherwise the widget is cast to WidgetDisplayRepresentation. It is then combined with
		// inactiveBlackWhite and isActive by the colour-switch helper.
		return Color(
			getColorSwitchDisplayColor(
				widget.inactiveBlackWhite,
				isActive,
				(widget as? WidgetRepresentation)?.activeColor
					?: (widget as WidgetDisplayRepresentation).activeColor
			)
		)
	}
}
