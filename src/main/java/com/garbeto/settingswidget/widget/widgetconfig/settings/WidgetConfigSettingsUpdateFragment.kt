/*
 * Mirrors the define fragment for the update flow: same SettingShortcut item fragment, with
 * limitMaxDimension turned off, but bound to WidgetConfigSettingsUpdateViewModel.
 */
package com.garbeto.settingswidget.widget.widgetconfig.settings

import androidx.fragment.app.viewModels

import com.garbeto.common.widget.widgetconfig.items.WidgetConfigItemsFragment
import com.garbeto.settingswidget.settings.SettingShortcut

class WidgetConfigSettingsUpdateFragment :
    WidgetConfigItemsFragment<SettingShortcut>() {
    override val limitMaxDimension = false
    /**
     * The model is created lazily on first access and kept for this fragment's scope, including
     * across configuration changes.
     */
    override val model: WidgetConfigSettingsUpdateViewModel by viewModels()

    companion object {
        fun newInstance(): WidgetConfigSettingsUpdateFragment {
            return WidgetConfigSettingsUpdateFragment()
        }
    }
}
