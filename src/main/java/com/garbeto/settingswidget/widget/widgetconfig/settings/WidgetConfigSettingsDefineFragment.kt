/*
 * Specializes the generic widget-config items fragment for SettingShortcut items. It plugs in the
 * define view model and turns off the base class's limitMaxDimension flag.
 */
package com.garbeto.settingswidget.widget.widgetconfig.settings

import androidx.fragment.app.viewModels

import com.garbeto.common.widget.widgetconfig.items.WidgetConfigItemsFragment
import com.garbeto.settingswidget.settings.SettingShortcut

class WidgetConfigSettingsDefineFragment :
    WidgetConfigItemsFragment<SettingShortcut>() {
    override val limitMaxDimension = false
    /**
     * viewModels() creates this model lazily on first access and scopes it to this fragment, so it
     * survives configuration changes.
     */
    override val model: WidgetConfigSettingsDefineViewModel by viewModels()

    companion object {
        fun newInstance(): WidgetConfigSettingsDefineFragment {
            return WidgetConfigSettingsDefineFragment()
        }
    }
}
