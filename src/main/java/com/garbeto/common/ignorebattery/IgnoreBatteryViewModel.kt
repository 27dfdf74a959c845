/*
 * Saves the dialog's checkbox choice to the shared preferences handler when the user continues.
 */
package com.garbeto.common.ignorebattery

import androidx.lifecycle.ViewModel
import com.garbeto.common.CommonDependencies

class IgnoreBatteryViewModel : ViewModel() {

    fun onContinue(doNotShowAgain: Boolean) {
        CommonDependencies.prefsHandler.saveIgnoreBatteryConfirmed(doNotShowAgain)
    }
}
