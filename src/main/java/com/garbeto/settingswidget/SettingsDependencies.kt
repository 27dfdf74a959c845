package com.garbeto.settingswidget

import com.garbeto.common.CommonDependencies
import com.garbeto.settingswidget.database.WidgetDaoDelegate
import com.garbeto.settingswidget.settings.SettingsGridPositionManager

/**
 * Dependency container for the application-local dependencies; also exposes the
 * widget DAO delegate from CommonDependencies with its concrete type.
 */
object SettingsDependencies {

    private lateinit var _gridPositionManager: Lazy<SettingsGridPositionManager>

    /**
     * Works only while the delegate given to CommonDependencies is a WidgetDaoDelegate. Any other
     * type throws ClassCastException.
     */
    internal val widgetDaoDelegate get() = CommonDependencies.widgetDaoDelegate as WidgetDaoDelegate

    fun initialize(
        gridPositionManagerInjection: SettingsGridPositionManager,
    ) {
        _gridPositionManager = lazy { gridPositionManagerInjection }
    }

    /**
     * Reading this before initialize throws UninitializedPropertyAccessException.
     */
    val gridPositionManager: SettingsGridPositionManager
        get() = _gridPositionManager.value

}
