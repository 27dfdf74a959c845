/*
 * Connects the shared item overview screen to setting shortcuts through a view model scoped to
 * this fragment.
 */
package com.garbeto.settingswidget.home

import androidx.fragment.app.viewModels
import com.garbeto.common.home.CommonItemOverviewFragment
import com.garbeto.settingswidget.settings.SettingShortcut

abstract class SettingOverviewFragment : CommonItemOverviewFragment<SettingShortcut>() {
    /**
     * Created lazily on first access and tied to this fragment's lifetime.
     */
    override val model: SettingOverviewViewModel by viewModels()
}
