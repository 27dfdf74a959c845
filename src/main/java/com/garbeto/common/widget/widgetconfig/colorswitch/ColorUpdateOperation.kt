/*
 * Mutable color and background settings shared by color update implementations.
 */
package com.garbeto.common.widget.widgetconfig.colorswitch

interface ColorUpdateOperation {

    var backgroundAlpha: Int
    var backgroundBlackWhite: Int
    var activeColor: Int
    var inactiveBlackWhite: Int

}
