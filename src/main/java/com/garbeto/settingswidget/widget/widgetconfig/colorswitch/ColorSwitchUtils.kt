/*
 * Tints a switch's track with the in-app accent color when checked and with a secondary text color
 * otherwise, while the thumb uses the shared standard colors.
 */
package com.garbeto.settingswidget.widget.widgetconfig.colorswitch

import android.content.res.ColorStateList

import androidx.appcompat.widget.SwitchCompat
import androidx.core.graphics.ColorUtils

import com.garbeto.common.widget.widgetconfig.colorswitch.getColorIntFromId
import com.garbeto.common.widget.widgetconfig.colorswitch.getStandardColors
import com.garbeto.settingswidget.R
import com.garbeto.settingswidget.sharedprefs.SharedPreferencesHandler

// Track colors use roughly 30% alpha (76 of 255).
fun applySwitchColors(switch: SwitchCompat) {
    var accentColorInApp = SharedPreferencesHandler.readAccentColorInApp()
    // Replaces any stored alpha with 76 (0x4C), so an opaque accent becomes translucent while its
    // RGB is kept.
    accentColorInApp = ColorUtils.setAlphaComponent(accentColorInApp, 76)
    val textColorSecondary = getColorIntFromId(R.color.textColorSecondary)
    val inactiveTrackColor = ColorUtils.setAlphaComponent(textColorSecondary, 76)
    // Entries are matched in order, so the empty state set must come last to act as the fallback
    // for unchecked.
    val states = arrayOf(
        intArrayOf(android.R.attr.state_checked),
        intArrayOf()
    )
    val colors = intArrayOf(
        accentColorInApp,
        inactiveTrackColor
    )
    val stateList = ColorStateList(states, colors)
    val standardColors = getStandardColors()
    switch.trackTintList = stateList
    switch.thumbTintList = standardColors
}
