/*
 * Backs a widget colour settings screen. It holds four colour settings and a pro-version flag as
 * read-only state flows, and mirrors each choice into an operation object that subclasses supply.
 * onCreateView seeds the values either from the in-app preferences or from a reference widget,
 * then creates the operation and, when editing, pushes the seeded values out. Each selection
 * handler writes into the operation, launches updateWidgetConfig, and then publishes the new
 * value. widgetIds must be set before onCreateView is called, and the preference listener stays
 * registered from construction until onCleared.
 */
package com.garbeto.common.widget.widgetconfig.colorswitch

import android.appwidget.AppWidgetManager
import android.content.SharedPreferences

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garbeto.common.CommonDependencies.prefsHandler
import com.garbeto.common.database.CommonWidgetEntity
import com.garbeto.common.util.ErrorReportingThrowable
import com.garbeto.common.util.logCrashlyticsAndTimber

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

abstract class CommonColorSwitchViewModel<CWE : CommonWidgetEntity,
        CUO : ColorUpdateOperation> : ViewModel(),
    SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Reads the stored flag once during construction; after that, onSharedPreferenceChanged keeps
     * it current.
     */
    private val _proVersionEnabled: MutableStateFlow<Boolean> = MutableStateFlow(readProVersionEnabled())
    val proVersionEnabled: StateFlow<Boolean> = _proVersionEnabled.asStateFlow()
    private val _accentColor: MutableStateFlow<Int> = MutableStateFlow(0)
    val accentColor: StateFlow<Int> = _accentColor.asStateFlow()
    private val _inactiveBlackWhite: MutableStateFlow<Int> = MutableStateFlow(0)
    val inactiveBlackWhite: StateFlow<Int> = _inactiveBlackWhite.asStateFlow()
    private val _backgroundBlackWhite: MutableStateFlow<Int> = MutableStateFlow(0)
    val backgroundBlackWhite: StateFlow<Int> = _backgroundBlackWhite.asStateFlow()
    private val _backgroundTransparency: MutableStateFlow<Int> = MutableStateFlow(0)
    val backgroundTransparency: StateFlow<Int> = _backgroundTransparency.asStateFlow()

    /**
     * INVALID_APPWIDGET_ID in this list stands for the default in-app item. Reading the list
     * before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var widgetIds: List<Int>
    protected var operation: CUO? = null
    protected var referenceWidgetOptional: Flow<CWE>? = null

    init {
        prefsHandler.registerChangeListener(this)
    }

    override fun onCleared() {
        super.onCleared()
        prefsHandler.unregisterChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Changes to any other key are ignored here.
        if (key == "pro_version_enabled") {
            _proVersionEnabled.value = readProVersionEnabled()
        }
    }

    fun onCreateView() {
        initReferenceWidget()

        viewModelScope.launch {
            // Only the first id chooses the seeding source, so a list that starts with the default
            // item is seeded from in-app values even if it also holds real widget ids.
            if (widgetIds.first() == AppWidgetManager.INVALID_APPWIDGET_ID) {
                // Use the in-app values for the default item.
                _accentColor.value = prefsHandler.readAccentColorInApp()
                _inactiveBlackWhite.value = prefsHandler.readColorInactiveBlackWhiteInApp()
                _backgroundBlackWhite.value = prefsHandler.readBackgroundBlackWhiteInApp()
                // Transparency is stored as the inverse of alpha. A stored alpha of 255 shows as
                // transparency 0, and an alpha of 55 shows as 200.
                _backgroundTransparency.value = TRANSPARENCY_MAX - prefsHandler.readBackgroundAlphaInApp()
            } else {
                // Get the previous values when editing.
                val referenceWidget = requireNotNull(referenceWidgetOptional)
                _accentColor.value = getActiveColor(referenceWidget.first())
                _inactiveBlackWhite.value = referenceWidget.first().inactiveBlackWhite
                _backgroundBlackWhite.value = referenceWidget.first().backgroundBlackWhite
                _backgroundTransparency.value = TRANSPARENCY_MAX - referenceWidget.first().backgroundAlpha
            }

            // This runs only after seeding. Until it does, operation can be null, and any
            // selection made earlier only logs an error in updateWidgetConfig.
            initOperation()

            // Overwrite the values when editing.
            if (referenceWidgetOptional != null) {
                updateWidgetConfig()
            }
        }
    }

    fun onAccentColorSelected(color: Int) {
        // The operation is changed before the update is launched, so the coroutine reads the new
        // colour.
        operation?.activeColor = color
        updateWidgetConfig()
        _accentColor.value = color
    }

    fun onColorInactiveBlackWhiteSelected(blackWhite: Int) {
        operation?.inactiveBlackWhite = blackWhite
        updateWidgetConfig()
        _inactiveBlackWhite.value = blackWhite
    }

    fun onBackgroundTransparencySelected(transparency: Int) {
        // For example, choosing transparency 55 stores an alpha of 200.
        val alpha = TRANSPARENCY_MAX - transparency
        operation?.backgroundAlpha = alpha
        updateWidgetConfig()
        _backgroundTransparency.value = transparency
    }

    fun onBackgroundBlackWhiteSelected(blackWhite: Int) {
        operation?.backgroundBlackWhite = blackWhite
        updateWidgetConfig()
        _backgroundBlackWhite.value = blackWhite
    }

    private fun readProVersionEnabled(): Boolean {
        return prefsHandler.readProVersionEnabledState()
    }

    private fun updateWidgetConfig() {
        viewModelScope.launch {
            // The local copy allows the smart cast after the null check and fixes which operation
            // this run uses.
            val operation = operation

            if (operation == null) {
                logCrashlyticsAndTimber(ErrorReportingThrowable("updateWidgetConfig invoked with no operation set."))
                return@launch
            }

            // Save the current values as fallbacks.
            prefsHandler.saveAccentColorFallback(operation.activeColor)
            prefsHandler.saveColorInactiveBlackWhiteFallback(operation.inactiveBlackWhite)
            prefsHandler.saveBackgroundAlphaFallback(operation.backgroundAlpha)
            prefsHandler.saveBackgroundBlackWhiteFallback(operation.backgroundBlackWhite)

            // If the default item is included, take the values as the new in-app values.
            if (widgetIds.contains(AppWidgetManager.INVALID_APPWIDGET_ID)) {
                prefsHandler.saveAccentColorInApp(operation.activeColor)
                prefsHandler.saveColorInactiveBlackWhiteInApp(operation.inactiveBlackWhite)
                prefsHandler.saveBackgroundAlphaInApp(operation.backgroundAlpha)
                prefsHandler.saveBackgroundBlackWhiteInApp(operation.backgroundBlackWhite)
            }

            // Apply the updated colors only if at least one widget exists.
            if (widgetIds.withoutDefaultItem().isNotEmpty()) {
                // This is a suspend call within viewModelScope, so it is cancelled together with
                // the view model.
                finishUpdateWidgetConfig(operation)
            }
        }
    }

    /**
     * Initializes the widget entity to base the configuration on.
     */
    protected abstract fun initReferenceWidget()

    /**
     * Initializes the operation.
     */
    protected abstract fun initOperation()

    /**
     * Gives the accent colour of the reference widget and is used only to seed accentColor when
     * editing.
     */
    protected abstract fun getActiveColor(widgetEntity: CWE): Int

    /**
     * Update the widgets with the current operation.
     */
    protected abstract suspend fun finishUpdateWidgetConfig(operation: CUO)

    private companion object {
        // This is the upper end of both alpha and transparency. They sum to this value, so each is
        // derived by subtracting the other from it.
        const val TRANSPARENCY_MAX: Int = 255
    }
}
