/*
 * Records that the user confirmed the background pop-up permission and keeps no state of its own.
 */
package com.garbeto.settingswidget.backgroundpopups

import androidx.lifecycle.ViewModel
import com.garbeto.settingswidget.sharedprefs.SharedPreferencesHandler

class BackgroundPopupViewModel : ViewModel() {
	
	fun onContinue() {
		SharedPreferencesHandler.saveBackgroundPopupPermissionConfirmed(true)
	}
	
}
