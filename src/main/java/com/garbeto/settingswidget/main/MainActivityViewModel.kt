/*
 * Passes its SavedStateHandle straight to the common view model, adding nothing.
 */
package com.garbeto.settingswidget.main

import androidx.lifecycle.SavedStateHandle
import com.garbeto.common.main.CommonMainActivityViewModel

class MainActivityViewModel(stateHandle: SavedStateHandle) : CommonMainActivityViewModel(stateHandle)
