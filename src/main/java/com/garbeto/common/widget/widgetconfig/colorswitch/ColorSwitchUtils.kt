/*
 * Color helpers for color switching. They derive primary shades from the in-app accent color,
 * greys from stored black-white levels, and a checked/unchecked tint for compound buttons.
 */
package com.garbeto.common.widget.widgetconfig.colorswitch

import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.CompoundButton

import androidx.core.content.ContextCompat

import com.garbeto.common.CommonDependencies
import com.garbeto.common.R

const val COLORSWITCH_DEFAULT_ITEM_ID = 0

fun List<Int>.withoutDefaultItem() =
    filterNot { id -> id == COLORSWITCH_DEFAULT_ITEM_ID }

fun getPrimaryColor() =
    getPrimaryFromAccentColor(CommonDependencies.prefsHandler.readAccentColorInApp())

fun getPrimaryFromAccentColor(accentColorInt: Int): Int {
    val red = Color.red(accentColorInt)
    val green = Color.green(accentColorInt)
    val blue = Color.blue(accentColorInt)

    // Pulls each channel toward a dim base: 255 gives 40 + 85 = 125 and 0 gives 40, so every
    // channel lands in 40..125. The result is opaque whatever the accent's alpha.
    return Color.rgb(40 + red / 3, 40 + green / 3, 40 + blue / 3)
}


fun getPrimaryDarkColor(): Int {
    val primaryColor = getPrimaryColor()
    val red = Color.red(primaryColor)
    val green = Color.green(primaryColor)
    val blue = Color.blue(primaryColor)

    // Halves each channel of the primary color with integer division, so 125 becomes 62.
    return Color.rgb(red / 2, green / 2, blue / 2)
}

fun getColorIntFromId(colorId: Int) =
    ContextCompat.getColor(CommonDependencies.application, colorId)

/**
 * Equal channels give a grey, from black at 0 to white at 255.
 */
fun getBlackWhiteColor(progress: Int) =
    Color.rgb(progress, progress, progress)

fun getInactiveBlackWhiteColorInApp() =
    CommonDependencies.prefsHandler.readColorInactiveBlackWhiteInApp().let { blackWhite ->
        Color.rgb(blackWhite, blackWhite, blackWhite)
    }

fun getDefaultBackgroundBlackWhiteColor() =
    CommonDependencies.prefsHandler.readBackgroundBlackWhiteInApp().let { blackWhite ->
        Color.rgb(blackWhite, blackWhite, blackWhite)
    }

fun getDisplayColor(inactiveBlackWhite: Int, isActive: Boolean = false, activeColor: Int? = null) =
    if (isActive) {
        // An active display needs activeColor; null here throws IllegalArgumentException.
        requireNotNull(activeColor)
    } else {
        getBlackWhiteColor(inactiveBlackWhite)
    }

fun CompoundButton.applyCompoundButtonColors(useInActiveColor: Boolean = false) {
    buttonTintList = getStandardColors(useInActiveColor)
}

fun getStandardColors(useInActiveColor: Boolean = false): ColorStateList {
    // States are matched in order, so the checked state must come before the empty set, which
    // matches every state.
    val states = arrayOf(
        intArrayOf(android.R.attr.state_checked),
        intArrayOf()
    )

    val colors = intArrayOf(
        CommonDependencies.prefsHandler.readAccentColorInApp(),
        if (useInActiveColor) getInactiveBlackWhiteColorInApp() else getColorIntFromId(R.color.textColorSecondary)
    )

    return ColorStateList(states, colors)
}
