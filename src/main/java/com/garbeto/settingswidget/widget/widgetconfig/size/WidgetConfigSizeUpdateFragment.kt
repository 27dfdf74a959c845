/*
 * Binds the shared widget size-config screen to the settings widget's update view model.
 */
package com.garbeto.settingswidget.widget.widgetconfig.size

import androidx.fragment.app.viewModels
import com.garbeto.common.widget.widgetconfig.size.CommonWidgetConfigSizeFragment

class WidgetConfigSizeUpdateFragment : CommonWidgetConfigSizeFragment() {

    /**
     * Created lazily and scoped to this fragment.
     */
    override val model by viewModels<WidgetConfigSizeUpdateViewModel>()

    companion object {

        fun newInstance() = WidgetConfigSizeUpdateFragment()
    }
}
