/*
 * Keeps two state flows for the info screen: whether error reports are granted, read once from the
 * stored preference, and whether battery optimization is ignored. Toggling error reports stores
 * the choice before updating its flow. Each resume polls the battery state for a short while, then
 * calls an overridable hook.
 */
package com.garbeto.common.info

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garbeto.common.CommonDependencies
import com.garbeto.common.R
import com.garbeto.common.ignorebattery.isOptimizationIgnored
import com.garbeto.common.senderrorreports.SendErrorReportsPermission
import com.garbeto.common.util.ErrorReportingThrowable
import com.garbeto.common.util.logCrashlyticsAndTimber
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

open class CommonInfoViewModel : ViewModel() {
    private val _errorReportingGranted = MutableStateFlow(isErrorReportingGranted())
    val errorReportingGranted: StateFlow<Boolean> = _errorReportingGranted.asStateFlow()
    private val _batteryOptimizationIgnored = MutableStateFlow(isOptimizationIgnored())
    val batteryOptimizationIgnored: StateFlow<Boolean> = _batteryOptimizationIgnored.asStateFlow()

    fun onPrivacyPolicyClick(context: Context) {
        // Runs on every privacy policy click, before the browser intent is built.
        logCrashlyticsAndTimber(
            ErrorReportingThrowable(
                "This is no real error, just for testing if crashlytics works."
            )
        )

        val link = context.getString(R.string.privacy_url)
        Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(link)
        }.run { context.startActivity(this) }
    }

    fun onErrorReportsChanged(isChecked: Boolean) {
        val permission = if (isChecked) {
            SendErrorReportsPermission.GRANTED
        } else {
            SendErrorReportsPermission.DECLINED
        }

        // The preference is written first, so the flow never shows a value that was not stored.
        CommonDependencies.prefsHandler.saveSendErrorReportsPermission(permission)
        _errorReportingGranted.value = isChecked
    }

    fun onResume() {
        // Re-read the battery optimization state 10 times, every 400 ms
        viewModelScope.launch {
            // Ten reads, 400 ms apart. Each resume launches its own loop, so quick resumes can
            // leave loops overlapping. All of them end when viewModelScope is cancelled.
            repeat(10) {
                _batteryOptimizationIgnored.value = isOptimizationIgnored()
                delay(400)
            }
        }
        // Runs right after the polling coroutine is launched, not after it finishes.
        customOnResume()
    }

    /**
     * Does nothing by default. Subclasses add their own resume work here.
     */
    protected open fun customOnResume() {

    }

    /**
     * Any stored value other than GRANTED, DECLINED included, counts as false.
     */
    private fun isErrorReportingGranted(): Boolean {
        return CommonDependencies.prefsHandler.readSendErrorReportsPermission() ==
                SendErrorReportsPermission.GRANTED
    }
}
