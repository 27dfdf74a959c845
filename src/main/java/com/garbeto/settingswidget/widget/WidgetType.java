/*
 * Four widget types, whose ordinals follow the declaration order.
 */
package com.garbeto.settingswidget.widget;

public enum WidgetType {
    SMALL, MEDIUM, LARGE, EXTRALARGE
}
