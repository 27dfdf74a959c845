/*
 * Settings that callers read and write: text visibility, text size and icon size, as integers.
 */
package com.garbeto.common.widget.widgetconfig.layout

interface LayoutUpdateOperation {

    var textVisible: Boolean
    var textSize: Int
    var iconSize: Int

}
