/*
 * Builds the application's dependencies at startup. It fills the shared container with this app's
 * implementations, then the app-local container, and then starts the update loop.
 * Shared-preferences migration is handed to a single function.
 */
package com.garbeto.settingswidget

import com.garbeto.common.CommonApplication
import com.garbeto.common.CommonDependencies
import com.garbeto.settingswidget.database.WidgetDaoDelegate
import com.garbeto.settingswidget.settings.SettingShortcutHolder
import com.garbeto.settingswidget.settings.SettingsGridPositionManager
import com.garbeto.settingswidget.sharedprefs.SharedPreferencesHandler
import com.garbeto.settingswidget.sharedprefs.updateSharedPrefsVersion
import com.garbeto.settingswidget.update.UpdateManager
import com.garbeto.settingswidget.widget.SettingsWidgetProvider
import com.garbeto.settingswidget.widget.WidgetSizeUpdate
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigCache
import com.garbeto.settingswidget.widget.widgetconfig.WidgetDelegate
import com.garbeto.settingswidget.util.DragAndDropDelegate
import com.garbeto.settingswidget.widget.widgetconfig.order.CopyWidgetDelegate
import com.garbeto.settingswidget.proversion.ProVersionDisabler

class SettingsApplication : CommonApplication() {

    override fun initDeps() {
        // Kept in a local so the same instance goes to the shared container and to
        // ProVersionDisabler.
        val widgetDaoDelegate = WidgetDaoDelegate()

        // Most entries are wrapped in lazy, so they are built only on first access; the two
        // WidgetConfigCache lambdas each create a separate instance.
        CommonDependencies.initialize(
            lazy { WidgetConfigCache() },
            lazy { WidgetConfigCache() },
            lazy { WidgetSizeUpdate() },
            SettingShortcutHolder,
            lazy { DragAndDropDelegate },
            lazy { CopyWidgetDelegate },
            widgetDaoDelegate,
            lazy { SettingsWidgetProvider::class.java },
            lazy { SharedPreferencesHandler },
            lazy { WidgetDelegate },
            UpdateManager(),
            lazy { ProVersionDisabler(widgetDaoDelegate) },
        )
        SettingsDependencies.initialize(
            gridPositionManagerInjection = SettingsGridPositionManager()
        )

        // Runs last, after both containers are initialized.
        CommonDependencies.updateManager.startUpdateLoop()
    }

    override fun runSharedPrefsVersionMigration() = updateSharedPrefsVersion()

}
