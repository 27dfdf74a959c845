/*
 * Builds an app information screen from two lists of Compose column content: a fixed data
 * protection block and a battery optimization prompt. onCreate starts collecting the model's
 * batteryOptimizationIgnored flow, and each value rewrites the mutable state flow behind the
 * second list. The first list holds one composable that reads the error reporting state and sends
 * toggle and privacy policy clicks to the model.
 */
package com.garbeto.common.info

import android.os.Bundle
import android.provider.Settings
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.garbeto.common.baseviews.ComposeContainerFragment
import com.garbeto.common.util.startSettingsActivity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

/**
 * [ComposeContainerFragment] for basic app information
 */
public open class CommonInfoFragment : ComposeContainerFragment() {
    /** Model for this fragment */
    protected open val model: CommonInfoViewModel by viewModels()

    /** Mutable internal flow of the list of Consumers of a ColumnScope */
    protected val mutableSecondWidgetConfigContainerContents: MutableStateFlow<List<@Composable ColumnScope.() -> Unit>> = MutableStateFlow(emptyList())

    override val isShownWithTopFragment: Boolean = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Collection runs in lifecycleScope, so it lasts until the fragment is destroyed;
        // subclasses can override collectFlows to add more collectors.
        collectFlows()
    }

    /** Collect flows in coroutines */
    protected open fun collectFlows() {
        // Collect necessary flows
        lifecycleScope.launch { model.batteryOptimizationIgnored.collect { mutableSecondWidgetConfigContainerContents.value = getBatteryOptimizationContent(it) } }
    }

    /**
     * Get the battery optimization contents
     *
     * @param batteryOptimizationIgnored Whether battery optimization is ignored
     * @return Contents for second Composable, empty when battery optimization is ignored
     */
    protected fun getBatteryOptimizationContent(batteryOptimizationIgnored: Boolean): List<@Composable ColumnScope.() -> Unit> {
        // A value of false gives a one-item list that shows the prompt; true gives an empty list,
        // so the second container shows nothing.
        return if (!batteryOptimizationIgnored) {
            listOf(@Composable {
                // If the fragment has no activity when clicked, the click does nothing.
                BatteryOptimizationContent(onIgnoreClick = { activity?.let { startSettingsActivity(it, Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS) } })
            })
        } else emptyList()
    }

    public override fun onResume() {
        super.onResume()
        model.onResume()
    }

    /**
     * The getter builds a new single-emission flow on each access.
     */
    override val firstWidgetConfigContainerContents: Flow<List<@Composable ColumnScope.() -> Unit>> get() = flowOf(listOf(@Composable {
        // The composable recomposes whenever errorReportingGranted emits.
        val errorsReportingState = model.errorReportingGranted.collectAsState()
        // The context is read here because LocalContext can only be read during composition, and
        // the click lambda runs later, outside it.
        val context = LocalContext.current
        DataProtectionContent(errorsReportingState.value, onSendReportsChanged = { model.onErrorReportsChanged(it) }) { model.onPrivacyPolicyClick(context) }
    }))

    /**
     * The mutable flow is exposed only as a Flow, so the content can be changed only from this
     * class or its subclasses.
     */
    override val secondWidgetConfigContainerContents: Flow<List<@Composable ColumnScope.() -> Unit>> get() = mutableSecondWidgetConfigContainerContents

    public companion object {
        /** Creates new instance of [CommonInfoFragment] */
        public fun newInstance(): CommonInfoFragment = CommonInfoFragment()
    }
}
