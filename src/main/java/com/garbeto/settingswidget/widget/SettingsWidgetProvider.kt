/*
 * Registers SettingsWidget with the shared widget provider base class.
 */
package com.garbeto.settingswidget.widget

import androidx.glance.appwidget.GlanceAppWidget
import com.garbeto.common.widget.CommonWidgetProvider

class SettingsWidgetProvider : CommonWidgetProvider(SettingsWidget()) {
    override val glanceAppWidget: GlanceAppWidget = SettingsWidget()
}
