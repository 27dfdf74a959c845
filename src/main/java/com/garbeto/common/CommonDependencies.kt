/*
 * Holds app-wide dependencies in a global object so code without constructor injection can reach
 * them. initApplication stores the application, and initialize stores every other dependency; each
 * public getter then reads its backing field. Nine dependencies arrive as Lazy and are read
 * through value, so they can be built on first use instead of during initialize. itemHolder,
 * widgetDaoDelegate and updateManager are passed as ready instances. Every getter except
 * application throws UninitializedPropertyAccessException if it is read before initialize runs.
 */
package com.garbeto.common

import com.garbeto.common.database.CommonWidgetDaoDelegate
import com.garbeto.common.items.ItemHolder
import com.garbeto.common.proversion.CommonProVersionDisabler
import com.garbeto.common.sharedprefs.CommonSharedPreferencesHandler
import com.garbeto.common.update.CommonUpdateManager
import com.garbeto.common.util.CommonDragAndDropDelegate
import com.garbeto.common.widget.CommonWidgetProvider
import com.garbeto.common.widget.CommonWidgetSizeUpdate
import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigCache
import com.garbeto.common.widget.widgetconfig.CommonWidgetDelegate
import com.garbeto.common.widget.widgetconfig.order.CommonCopyWidgetDelegate

/** Dependency injection to make certain dependencies accessible where it otherwise is not easily accessible. */
object CommonDependencies {

    /**
     * This field is nullable instead of lateinit so that application can throw its own explanatory
     * message when initApplication has not run.
     */
    private var _application: CommonApplication? = null

    private lateinit var _defineConfigCache: Lazy<CommonWidgetConfigCache>
    private lateinit var _updateConfigCache: Lazy<CommonWidgetConfigCache>
    private lateinit var _widgetSizeUpdate: Lazy<CommonWidgetSizeUpdate>
    private lateinit var _itemHolder: ItemHolder
    private lateinit var _dragAndDropHelper: Lazy<CommonDragAndDropDelegate>
    private lateinit var _copyWidgetDelegate: Lazy<CommonCopyWidgetDelegate>
    private lateinit var _widgetDaoDelegate: CommonWidgetDaoDelegate
    private lateinit var _widgetProviderClass: Lazy<Class<out CommonWidgetProvider>>
    private lateinit var _prefsHandler: Lazy<CommonSharedPreferencesHandler>
    private lateinit var _widgetDelegate: Lazy<CommonWidgetDelegate>
    private lateinit var _updateManager: CommonUpdateManager
    private lateinit var _proVersionDisabler: Lazy<CommonProVersionDisabler>

    /**
     * CommonApplication.onCreate sets this first, so the application is readable even while
     * initDeps runs.
     */
    val application: CommonApplication
        get() = _application ?: throw IllegalStateException("CommonDependencies need to be initialized before accessing them.")

    /**
     * defineConfigCache and updateConfigCache are separate injections of the same type, and
     * callers choose between them by property name.
     */
    val defineConfigCache: CommonWidgetConfigCache
        get() = _defineConfigCache.value
    val updateConfigCache: CommonWidgetConfigCache
        get() = _updateConfigCache.value
    val widgetSizeUpdate: CommonWidgetSizeUpdate
        get() = _widgetSizeUpdate.value
    /**
     * The type is inferred from the field, and the instance is returned directly with no Lazy to
     * unwrap.
     */
    val itemHolder
        get() = _itemHolder
    val dragAndDropHelper: CommonDragAndDropDelegate
        get() = _dragAndDropHelper.value
    val copyWidgetDelegate: CommonCopyWidgetDelegate
        get() = _copyWidgetDelegate.value
    val widgetDaoDelegate: CommonWidgetDaoDelegate
        get() = _widgetDaoDelegate
    val widgetProviderClass: Class<out CommonWidgetProvider>
        get() = _widgetProviderClass.value
    val prefsHandler: CommonSharedPreferencesHandler
        get() = _prefsHandler.value
    val widgetDelegate: CommonWidgetDelegate
        get() = _widgetDelegate.value
    /**
     * Like itemHolder, the update manager is returned directly with no Lazy to unwrap.
     */
    val updateManager
        get() = _updateManager
    val proVersionDisabler: CommonProVersionDisabler
        get() = _proVersionDisabler.value

    /** Initialize the application, so that it can be accessed by [application]. */
    fun initApplication(applicationInjection: CommonApplication) {
        this._application = applicationInjection
    }

    /**
     * This assigns all twelve lateinit fields. Calling it again overwrites them, so later getter
     * reads return the new instances while earlier callers keep the instances they already got.
     */
    @Suppress("LongParameterList")
    fun initialize(
        defineConfigCacheInjection: Lazy<CommonWidgetConfigCache>,
        updateConfigCacheInjection: Lazy<CommonWidgetConfigCache>,
        widgetSizeUpdateInjection: Lazy<CommonWidgetSizeUpdate>,
        itemHolderInjection: ItemHolder,
        dragAndDropHelperInjection: Lazy<CommonDragAndDropDelegate>,
        copyWidgetDelegateInjection: Lazy<CommonCopyWidgetDelegate>,
        widgetDaoDelegateInjection: CommonWidgetDaoDelegate,
        widgetProviderClassInjection: Lazy<Class<out CommonWidgetProvider>>,
        prefsHandlerInjection: Lazy<CommonSharedPreferencesHandler>,
        widgetDelegateInjection: Lazy<CommonWidgetDelegate>,
        updateManagerInjection: CommonUpdateManager,
        proVersionDisablerInjection: Lazy<CommonProVersionDisabler>
    ) {
        _defineConfigCache = defineConfigCacheInjection
        _updateConfigCache = updateConfigCacheInjection
        _widgetSizeUpdate = widgetSizeUpdateInjection
        _itemHolder = itemHolderInjection
        _dragAndDropHelper = dragAndDropHelperInjection
        _copyWidgetDelegate = copyWidgetDelegateInjection
        _widgetDaoDelegate = widgetDaoDelegateInjection
        _widgetProviderClass = widgetProviderClassInjection
        _prefsHandler = prefsHandlerInjection
        _widgetDelegate = widgetDelegateInjection
        _updateManager = updateManagerInjection
        _proVersionDisabler = proVersionDisablerInjection
    }

}
