/*
 * Four size levels, each with an integer code from 0 to 3.
 */
package com.garbeto.common.widget.widgetconfig.layout

enum class Size(val value: Int) {
    MIN(0),SMALL(1),BIG(2),MAX(3);
    companion object {
        /**
         * fromInt(4) throws NoSuchElementException, because first finds no matching entry.
         */
        fun fromInt(value: Int) = entries.first { it.value == value }
    }
}
