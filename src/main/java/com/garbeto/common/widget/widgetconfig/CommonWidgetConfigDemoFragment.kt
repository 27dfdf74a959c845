/*
 * Base for demo fragments that always enables limitMaxDimension.
 */
package com.garbeto.common.widget.widgetconfig

abstract class CommonWidgetConfigDemoFragment: WidgetDisplayFragment() {
    override val limitMaxDimension = true
}
