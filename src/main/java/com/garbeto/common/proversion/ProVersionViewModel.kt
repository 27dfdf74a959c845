/*
 * Exposes the stored Pro version price and the string resource for the upgrade button's label as
 * state flows, and reloads each one from preferences when its key changes. The preference listener
 * is registered in init and removed in onCleared, so the flows follow preference writes for the
 * whole life of the view model. A button click either starts a new purchase or, if a purchase is
 * pending, queries purchases again and shows a dialog when one is found.
 */
package com.garbeto.common.proversion

import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garbeto.common.CommonDependencies
import com.garbeto.common.R
import com.garbeto.common.dialogs.PendingPurchaseDialogFragment
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class ProVersionViewModel : ViewModel(), SharedPreferences.OnSharedPreferenceChangeListener {
    private val _price = MutableStateFlow<String?>(null)
    val price: StateFlow<String?> = _price.asStateFlow()

    private val _buttonTextId = MutableStateFlow<Int?>(null)
    val buttonTextId: StateFlow<Int?> = _buttonTextId.asStateFlow()

    init {
        // The listener is registered before the initial loads, so a change made between the two
        // steps still causes a reload.
        CommonDependencies.prefsHandler.registerChangeListener(this)

        loadPrice()
        loadButtonTextId()
    }

    override fun onCleared() {
        super.onCleared()
        CommonDependencies.prefsHandler.unregisterChangeListener(this)
    }

    override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences?,
        key: String?
    ) {
        // Only these two keys matter; changes to any other preference key are ignored.
        if (key == "purchase_pending") loadButtonTextId()
        if (key == "pro_version_price") loadPrice()
    }

    fun onProVersionButtonClick(activity: FragmentActivity) {
        // While a purchase is pending, re-query it instead of starting a new purchase
        if (CommonDependencies.prefsHandler.readPendingPurchaseState()) {
            // The query runs in viewModelScope, so it is cancelled if the view model is cleared
            // before it finishes.
            viewModelScope.launch {
                val purchaseFound = InAppBillingManager.queryProVersionPurchases(
                    activity,
                    true
                )
                // If no purchase is found, nothing is shown and the button keeps its refresh
                // label.
                if (purchaseFound) {
                    PendingPurchaseDialogFragment.newInstance()
                        .show(activity.supportFragmentManager,
                            "PendingPurchaseDialogFragment")
                }
            }
        } else {
            InAppBillingManager.triggerProVersionPurchase(activity)
        }
    }

    private fun loadPrice() {
        _price.value = CommonDependencies.prefsHandler.readProVersionPrice()
    }

    private fun loadButtonTextId() {
        // For example, a pending state of true gives the refresh label and false gives the upgrade
        // label.
        _buttonTextId.value = if (CommonDependencies.prefsHandler.readPendingPurchaseState()) {
            R.string.pro_version_button_refresh
        } else {
            R.string.pro_version_button_upgrade
        }
    }
}
