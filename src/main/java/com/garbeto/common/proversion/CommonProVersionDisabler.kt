/*
 * Turns off pro settings by resetting both stored background alpha values to 128, then runs the
 * subclass's own customDisableProVersion step.
 */
package com.garbeto.common.proversion

import com.garbeto.common.sharedprefs.CommonSharedPreferencesHandler

abstract class CommonProVersionDisabler(private val prefsHandler: CommonSharedPreferencesHandler) {

    fun disableProVersion() {
        prefsHandler.saveBackgroundAlphaInApp(128)
        prefsHandler.saveBackgroundAlphaFallback(128)

        customDisableProVersion()
    }

    protected abstract fun customDisableProVersion()
}
