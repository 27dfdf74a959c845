/*
 * Turns the dialog's yes or no answer into GRANTED or DECLINED and saves it through the
 * preferences handler; this code never writes UNKNOWN.
 */
package com.garbeto.common.senderrorreports

import androidx.lifecycle.ViewModel
import com.garbeto.common.CommonDependencies

internal class SendErrorReportsViewModel : ViewModel() {
    fun onDecision(sendErrorReportsGranted: Boolean) {
        val sendErrorReportsPermission = if (sendErrorReportsGranted) {
            SendErrorReportsPermission.GRANTED
        } else {
            SendErrorReportsPermission.DECLINED
        }
        CommonDependencies.prefsHandler.saveSendErrorReportsPermission(sendErrorReportsPermission)
    }
}
