/*
 * Handles one in-app product through Google Play Billing: it keeps a single BillingClient, fetches
 * the product's details and owned purchases, starts the purchase flow, and mirrors the owned and
 * pending states into shared preferences. connectBillingService sets up the client, and once it is
 * ready runs queryProVersionDetails, which caches skuDetails and the price, and then
 * queryProVersionPurchases. Purchase results from Play arrive in onPurchasesUpdated, and both that
 * path and the purchase query end in handlePurchases, which refreshes the widgets when the owned
 * state changes. A call made while the client is not ready goes to handleLostConnection, which
 * schedules one delayed reconnect guarded by a mutex.
 */
package com.garbeto.settingswidget.proversion

import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.garbeto.settingswidget.dialogs.ErrorDialogFragment
import com.garbeto.settingswidget.dialogs.Errors
import com.garbeto.settingswidget.storage.SharedPreferencesUtils
import com.garbeto.settingswidget.util.logCrashlyticsAndTimber
import com.garbeto.settingswidget.widget.extralarge.SettingsWidget4x2
import com.garbeto.settingswidget.widget.large.SettingsWidget4x1
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

object InAppBillingManager : PurchasesUpdatedListener {

    /*
    *  Constants
    * */
    private const val PRODUCT_ID_PRO = "pro_version"
    /**
     * Reserved test product IDs, which Google Play answers with fixed responses instead of real
     * products.
     */
    private const val PRODUCT_ID_RESERVED_PURCHASED = "android.test.purchased"
    private const val PRODUCT_ID_RESERVED_CANCELED = "android.test.canceled"
    private const val PRODUCT_ID_RESERVED_UNAVAILABLE = "android.test.item_unavailable"
    // Change this variable to use the above constants for testing purposes.
    private const val PRODUCT_ID_CHOSEN = PRODUCT_ID_PRO
    /**
     * Wait before each reconnect attempt made by handleLostConnection.
     */
    private const val RECONNECT_DELAY_MILLISECONDS: Long = 2000
    /**
     * Held for the whole delayed reconnect, so only one reconnect is waiting or running at a time.
     */
    private val reconnectMutex = Mutex()
    /*
    * Fields
    * */
    private lateinit var billingClient: BillingClient
    /**
     * Stays null until a details query returns exactly one entry, and triggerProVersionPurchase
     * cannot launch the flow without it.
     */
    private var skuDetails: SkuDetails? = null

    /*
    * Callbacks
    * */
    // Callback for purchase updates
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        val billingResponse = billingResult.responseCode
        Timber.d("onPurchasesUpdated with response code: %s", billingResponse)
        // Any other code, including a user cancelling, is only logged and the saved states stay as
        // they are.
        if (billingResponse == BillingClient.BillingResponseCode.OK) {
            handlePurchases(purchases)
        } else {
            logCrashlyticsAndTimber("onPurchasesUpdated with unexpected response code: $billingResponse")
        }
    }

    /*
    * Public
    * */
    fun connectBillingService(activity: AppCompatActivity) {
        Timber.d("triggerQueryProVersionDetails")
        // A client that is already connected is reused and only the two queries run again.
        if (isBillingClientReady()) {
            queryProVersionDetails(activity)
            // The purchase query suspends, so it runs in a main-thread coroutine; the returned
            // pending flag is ignored, and invokedByUser false means no error dialog.
            MainScope().launch {
                queryProVersionPurchases(activity, false)
            }
        } else {
            Timber.d("startBillingService")
            // Replaces any earlier client; setListener(this) sends purchase updates to
            // onPurchasesUpdated.
            billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build()
            billingClient.startConnection(object : BillingClientStateListener {
                // After OK-response we try to query the pro-version-details and if it was purchased before
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // A setup that is not OK is neither retried nor logged here.
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        queryProVersionDetails(activity)

                        // Query for already purchased pro-version and save the enabled state also to shared prefs.
                        MainScope().launch {
                            queryProVersionPurchases(activity, false)
                        }
                    }
                }

                // Nothing reconnects on disconnect; the next call that finds the client not ready
                // starts a reconnect through handleLostConnection.
                override fun onBillingServiceDisconnected() {}
            })
        }
    }

    fun queryProVersionDetails(activity: AppCompatActivity) {
        Timber.d("queryProVersionDetails")
        if (isBillingClientReady()) {
            val skuParams = SkuDetailsParams.newBuilder()
                .setSkusList(listOf(PRODUCT_ID_CHOSEN))
                .setType(BillingClient.SkuType.INAPP)
                .build()

            billingClient.querySkuDetailsAsync(skuParams) { billingResult, skuDetailsList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Only one product ID is requested, so any other list size is treated as an
                    // error and skuDetails keeps its previous value.
                    if (skuDetailsList != null && skuDetailsList.size == 1) {
                        skuDetails = skuDetailsList[0]

                        SharedPreferencesUtils.saveProVersionPrice(skuDetails?.price)

                        Timber.d("queryProVersionDetails successful")
                    } else {
                        logCrashlyticsAndTimber("Invalid result for sku details query. skuDetailsList size has to be 1 but is ${skuDetailsList?.size}.")
                    }
                } else {
                    logCrashlyticsAndTimber("Invalid result for sku details query. billingResult responseCode has to be OK but is ${billingResult.responseCode}.")
                }
            }
        } else {
            // Passes false, so a background details query retries quietly without showing a
            // dialog.
            handleLostConnection(activity, false)
        }
    }

    /**
     * Suspends until the purchase query answers, then resumes exactly once with the pending flag
     * from handlePurchases, or false on an error or a lost connection.
     */
    suspend fun queryProVersionPurchases(activity: AppCompatActivity, invokedByUser: Boolean) = suspendCoroutine<Boolean> { cont ->
        Timber.d("queryProVersionPurchases")
        if (isBillingClientReady()) {
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { billingResult, purchasesList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    cont.resume(handlePurchases(purchasesList))
                } else {
                    logCrashlyticsAndTimber("Invalid result for purchase query.responseCode has to be OK but is ${billingResult.responseCode}.")
                    cont.resume(false)
                }
            }
        } else {
            // The reconnect is only scheduled, so the caller gets false right away rather than a
            // retried result.
            handleLostConnection(activity, invokedByUser)
            cont.resume(false)
        }
    }

    fun triggerProVersionPurchase(activity: AppCompatActivity) {
        if (!isBillingClientReady()) {
            handleLostConnection(activity, true)
        } else {
            if (skuDetails != null) {
                val flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails!!)
                    .build()
                // An OK response only means the flow started; the purchase result arrives later in
                // onPurchasesUpdated.
                val errorCode = billingClient.launchBillingFlow(activity, flowParams).responseCode
                if (errorCode != BillingClient.BillingResponseCode.OK) {
                    logCrashlyticsAndTimber("Invalid result for launch billing flow. responseCode has to be OK but is $errorCode.")
                    ErrorDialogFragment.newInstance(Errors.BILLING_RESPONSE_INVALID, false)
                        .show(activity.supportFragmentManager, "ErrorDialogFragment")
                }
            } else {
                logCrashlyticsAndTimber("skuDetails not initialized.")
                // Starts a new details fetch, but this tap still ends with the error dialog and
                // the user has to try again.
                connectBillingService(activity)
                ErrorDialogFragment.newInstance(Errors.BILLING_DETAILS_NULL, false)
                    .show(activity.supportFragmentManager, "ErrorDialogFragment")
            }
        }
    }

    /*
    * Private
    * */
    // Returns if the purchase is pending
    private fun handlePurchases(purchases: List<Purchase>?): Boolean {
        Timber.d("handlePurchases")
        // Both states are rebuilt from the list, starting at false, so a null or empty list, for
        // example after a refund, turns a saved true back into false.
        var actualProVersionState = false
        var actualPendingPurchaseState = false
        val savedProVersionState = SharedPreferencesUtils.readProVersionEnabledState()
        val savedPendingPurchaseState = SharedPreferencesUtils.readPendingPurchaseState()

        purchases?.apply {
            for (purchase in this) {
                Timber.d("handle Purchase: %s", purchase)
                // Only a finished purchase that contains the chosen product enables the pro
                // version; pending and other states do not.
                if (purchase.skus.contains(PRODUCT_ID_CHOSEN) && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    // Acknowledge pro-version-purchase if it wasn't acknowledged before
                    if (!purchase.isAcknowledged) {
                        val params = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()

                        // Acknowledgment runs asynchronously and its result is only logged, so the
                        // product counts as owned even if this call fails.
                        billingClient.acknowledgePurchase(params) { billingResult ->
                            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                Timber.d("Purchase acknowledged successfully.")
                            } else {
                                logCrashlyticsAndTimber("Invalid result for acknowledge purchase. responseCode has to be OK but is ${billingResult.responseCode}.")
                            }
                        }
                    }

                    // With several matching purchases the flag is simply set true again, so
                    // duplicates change nothing.
                    actualProVersionState = true
                }

                if (purchase.skus.contains(PRODUCT_ID_CHOSEN) && purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                    actualPendingPurchaseState = true
                }
            }
        }

        // Preferences and widgets are written only on a change, so repeated queries with the same
        // result do not redraw the widgets.
        if (savedProVersionState != actualProVersionState) {// The pro-version-state has changed. Update shared prefs and widget views.
            Timber.d("savedProVersionState != actualProVersionState")
            SharedPreferencesUtils.saveProVersionEnabledState(actualProVersionState)
            SettingsWidget4x1.updateAllWidgets()
            SettingsWidget4x2.updateAllWidgets()
        }

        if (savedPendingPurchaseState != actualPendingPurchaseState) {
            SharedPreferencesUtils.savePendingPurchaseState(actualPendingPurchaseState)
            Timber.d("savedPendingPurchaseState != actualPendingPurchaseState")
        }

        // Returns the pending state, not the owned one: one PURCHASED entry saves true as the pro
        // state but returns false.
        return actualPendingPurchaseState
    }

    /**
     * The isInitialized check comes first, because reading the lateinit client before the first
     * connect would throw.
     */
    private fun isBillingClientReady() =  ::billingClient.isInitialized && billingClient.isReady

    private fun handleLostConnection(activity: AppCompatActivity, invokedByUser: Boolean) {
        logCrashlyticsAndTimber("billingClient not ready.")
        if (invokedByUser) {
            // Showing a DialogFragment after the activity saved its state would throw, so the
            // dialog is skipped and only logged.
            if (!activity.supportFragmentManager.isStateSaved) {
                ErrorDialogFragment.newInstance(Errors.BILLING_DISCONNECTED, false)
                    .show(activity.supportFragmentManager, "ErrorDialogFragment")
            } else {
                logCrashlyticsAndTimber("Calling handleLostConnection after fragment state saved.")
            }
        }
        // The reconnect is scheduled whether or not the call came from the user.
        MainScope().launch {
            // A reconnect is already waiting, so this request is dropped; a burst of failed calls
            // leads to one reconnect after 2000 ms.
            if (reconnectMutex.isLocked) {
                return@launch
            }

            reconnectMutex.withLock {
                // The lock is held through the delay, so calls made during those 2000 ms are
                // dropped too.
                delay(RECONNECT_DELAY_MILLISECONDS)
                connectBillingService(activity)
            }
        }
    }

    // Consumes all owned in-app purchases
    fun clearHistory() {
        Timber.d("clearHistory")
        if (isBillingClientReady()) {
            // The response code is ignored, and every owned in-app purchase is consumed, whatever
            // its product, which makes it buyable again.
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { _, historyList ->
                for (historyEntry in historyList) {
                    // Consume results are ignored and the saved pro state is not changed here; it
                    // changes on the next purchase query.
                    billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(historyEntry.purchaseToken).build()) { _, _ -> }
                }
            }
        } else {
            logCrashlyticsAndTimber("billingClient not ready.")
        }
    }
}
