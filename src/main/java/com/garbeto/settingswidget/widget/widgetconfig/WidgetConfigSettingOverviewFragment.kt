/*
 * Reuses SettingOverviewFragment with limitMaxDimension turned on; newInstance builds it with no
 * arguments.
 */
package com.garbeto.settingswidget.widget.widgetconfig

import com.garbeto.settingswidget.home.SettingOverviewFragment

class WidgetConfigSettingOverviewFragment : SettingOverviewFragment() {

    companion object {
        fun newInstance() = WidgetConfigSettingOverviewFragment()
    }

    override val limitMaxDimension = true
}
