package com.garbeto.settingswidget.widget.widgetconfig.layout

import com.garbeto.settingswidget.R
import com.garbeto.settingswidget.sharedprefs.SharedPreferencesHandler

/**
 * Returns [R.drawable] resource id of the icon frame, or null for [IconFrame.NONE].
 *
 * @param iconFrame If omitted, [SharedPreferencesHandler.readIconFrameFallback()] is used for the icon shape.
 */
fun getIconFrameResId(iconFrame: IconFrame = SharedPreferencesHandler.readIconFrameFallback()): Int? {
    // Exhaustive over IconFrame, so a new entry will not compile until it gets a drawable here.
    // NONE yields null, so callers must handle a missing frame.
    return when (iconFrame) {
        IconFrame.NONE -> null
        IconFrame.SQUARE -> R.drawable.ic_icon_frame_square
        IconFrame.SLIGHTLY_ROUNDED -> R.drawable.ic_icon_frame_slightly_rounded
        IconFrame.ROUNDED -> R.drawable.ic_icon_frame_rounded
        IconFrame.CIRCLE -> R.drawable.ic_icon_frame_circle
    }
}
