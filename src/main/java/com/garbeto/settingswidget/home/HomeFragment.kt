package com.garbeto.settingswidget.home

import android.os.Bundle

/**
 * The Home screen: the full, uncapped grid of all settings. Tiles can be reordered here by
 * long-press drag and drop; the new order is saved as the setting list.
 */
class HomeFragment : SettingOverviewFragment() {

    companion object {
        fun newInstance() = HomeFragment()
    }

    override val limitMaxDimension = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model.dragAndDropEnabled.value = true
    }
}
