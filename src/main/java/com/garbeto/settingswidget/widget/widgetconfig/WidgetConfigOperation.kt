/*
 * Names the kinds of widget configuration save: ColorUpdate and LayoutUpdate carry new values to
 * apply, while Insert and Update carry none and only mark a new or an existing widget.
 */
package com.garbeto.settingswidget.widget.widgetconfig

import com.garbeto.common.widget.widgetconfig.colorswitch.ColorUpdateOperation
import com.garbeto.common.widget.widgetconfig.layout.LayoutUpdateOperation

sealed class WidgetConfigOperation {

    data class ColorUpdate(
        override var activeColor: Int,
        override var inactiveBlackWhite: Int,
        override var backgroundAlpha: Int,
        override var backgroundBlackWhite: Int
    ) : WidgetConfigOperation(), ColorUpdateOperation

    /**
     * iconFrame has no override, so it is a field of this class alone, beyond what
     * LayoutUpdateOperation declares.
     */
    data class LayoutUpdate(
        override var textVisible: Boolean,
        override var textSize: Int,
        override var iconSize: Int,
        var iconFrame: Int
    ) : WidgetConfigOperation(), LayoutUpdateOperation

    data object Insert : WidgetConfigOperation()
    data object Update : WidgetConfigOperation()
}
