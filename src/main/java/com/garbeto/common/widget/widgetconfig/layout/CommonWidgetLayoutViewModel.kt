/*
 * Drives a widget layout settings screen, with subclasses supplying the widget data and how an
 * edited layout is applied. onCreateView has a subclass build the reference widget flow, seeds a
 * mutable layout operation from its first emission, and applies it once. Each text or icon choice
 * edits that shared operation and reapplies it, saving the values as fallbacks first. The pro flag
 * is kept current by listening to shared preference changes from construction until onCleared.
 */
package com.garbeto.common.widget.widgetconfig.layout

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garbeto.common.CommonDependencies
import com.garbeto.common.database.CommonWidgetEntity
import com.garbeto.common.util.ErrorReportingThrowable
import com.garbeto.common.util.logCrashlyticsAndTimber
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

abstract class CommonWidgetLayoutViewModel<CWE : CommonWidgetEntity, LUO : LayoutUpdateOperation> :
    ViewModel(), SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set by initReferenceWidget inside onCreateView; the flow getters below read it, so calling
     * them before then throws UninitializedPropertyAccessException.
     */
    protected lateinit var referenceWidget: Flow<CWE>
    /**
     * Stays null until the reference widget first emits, so choices made before then change
     * nothing and updateWidgetConfig only logs an error.
     */
    protected var operation: LUO? = null
    private val _proVersionEnabled = MutableStateFlow(readProVersionEnabled())
    val proVersionEnabled: StateFlow<Boolean> = _proVersionEnabled.asStateFlow()

    lateinit var widgetIds: List<Int>

    abstract val hasRestrictedTextSizes: Boolean

    init {
        CommonDependencies.prefsHandler.registerChangeListener(this)
    }

    protected abstract fun initReferenceWidget()
    protected abstract fun initOperation(widget: CWE)
    protected abstract suspend fun finishUpdateWidgetConfig(operation: LUO)
    fun onCreateView() {
        initReferenceWidget()
        viewModelScope.launch {
            // first() suspends until the flow emits, so the initial apply waits until the
            // operation has been seeded.
            initOperation(referenceWidget.first())
            updateWidgetConfig()
        }
    }

    override fun onCleared() {
        super.onCleared()
        CommonDependencies.prefsHandler.unregisterChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Only the pro flag key triggers a reread; changes to other preference keys are ignored.
        if (key == "pro_version_enabled") {
            _proVersionEnabled.value = readProVersionEnabled()
        }
    }

    fun onTextVisibleChanged(isChecked: Boolean) {
        operation?.textVisible = isChecked
        updateWidgetConfig()
    }

    fun isTextVisible(): Flow<Boolean> {
        return referenceWidget.map { it.textVisible }
    }

    fun onIconSizeSelected(size: Size) {
        operation?.iconSize = size.value
        updateWidgetConfig()
    }

    fun getIconSize(): Flow<Size> {
        return referenceWidget.map { Size.fromInt(it.iconSize) }
    }

    fun onTextSizeSelected(size: Size) {
        operation?.textSize = size.value
        updateWidgetConfig()
    }

    fun getCurrentTextSize(): Flow<Size> {
        return referenceWidget.map { Size.fromInt(it.textSize) }
    }

    /**
     * Launched on viewModelScope, so pending saves and applies are cancelled once the ViewModel is
     * cleared.
     */
    fun updateWidgetConfig() {
        viewModelScope.launch {
            operation?.also {
                // Remember the latest layout choices as defaults for new widgets
                CommonDependencies.prefsHandler.saveTextVisibleFallback(it.textVisible)
                CommonDependencies.prefsHandler.saveTextSizeFallback(Size.fromInt(it.textSize))
                CommonDependencies.prefsHandler.saveIconSizeFallback(Size.fromInt(it.iconSize))
                finishUpdateWidgetConfig(it)
            } ?: run {
                logCrashlyticsAndTimber(ErrorReportingThrowable("updateWidgetConfig invoked with no operation set."))
            }
        }
    }

    private fun readProVersionEnabled(): Boolean {
        return CommonDependencies.prefsHandler.readProVersionEnabledState()
    }
}
