/*
 * Icon frame shapes with the integer codes widgets store.
 */
package com.garbeto.settingswidget.widget.widgetconfig.layout

enum class IconFrame(
    val value: Int
) {
    NONE(0),
    SQUARE(1),
    SLIGHTLY_ROUNDED(2),
    ROUNDED(3),
    CIRCLE(4);

    companion object {
        /**
         * Unknown codes throw NoSuchElementException.
         */
        fun fromInt(value: Int) = entries.first { it.value == value }
    }
}
