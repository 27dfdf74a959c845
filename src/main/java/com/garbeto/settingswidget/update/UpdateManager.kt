/*
 * Gives the shared update manager a way to refresh every settings widget.
 */
package com.garbeto.settingswidget.update

import com.garbeto.common.CommonDependencies
import com.garbeto.common.update.CommonUpdateManager
import com.garbeto.common.widget.updateAllWidgets
import com.garbeto.settingswidget.widget.SettingsWidget

class UpdateManager : CommonUpdateManager() {
    override fun updateAllWidgets() {
        // The application object serves as the context, not a caller's context.
        updateAllWidgets(CommonDependencies.application, SettingsWidget())
    }
}
