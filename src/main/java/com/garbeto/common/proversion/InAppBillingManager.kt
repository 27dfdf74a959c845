package com.garbeto.common.proversion

import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.garbeto.common.CommonDependencies
import com.garbeto.common.dialogs.ErrorDialogFragment
import com.garbeto.common.dialogs.billingDetailsNullErrorText
import com.garbeto.common.dialogs.billingDisconnectedErrorText
import com.garbeto.common.dialogs.billingResponseInvalidErrorText
import com.garbeto.common.util.ErrorReportingThrowable
import com.garbeto.common.util.logCrashlyticsAndTimber
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import timber.log.Timber

/**
 * Allow handling in-app purchases.
 */
object InAppBillingManager : PurchasesUpdatedListener {

    private lateinit var billingClient: BillingClient
    private var skuDetails: SkuDetails? = null
    private val PRODUCT_ID_CHOSEN = PRODUCT_ID_PRO
    @Suppress("unused")
    private const val PRODUCT_ID_RESERVED_PURCHASED= "android.test.purchased"
    @Suppress("unused")
    private const val PRODUCT_ID_RESERVED_CANCELED = "android.test.canceled"
    @Suppress("unused")
    private const val PRODUCT_ID_RESERVED_UNAVAILABLE = "android.test.item_unavailable"
    private const val PRODUCT_ID_PRO = "pro_version"
    private val reconnectMutex = Mutex()

    /**
     * Handle new purchases that are relayed from Google Play billing.
     * @param billingResult information about a submitted purchase.
     * @param purchases list of all the purchases relayed by the google play billing service.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        val responseCode = billingResult.responseCode
        Timber.d("onPurchasesUpdated with response code: %s", responseCode)
        when (responseCode) {
            //Response code OK:
            0 -> {
                handlePurchases(purchases)
            }
            // Most common response codes e.g.:
            // 7: User already owns this product
            // -2: Service is not available
            // 1: User has canceled the payment
            else -> {
                logCrashlyticsAndTimber(ErrorReportingThrowable("onPurchasesUpdated with unexpected response code: $responseCode"))
            }
        }
    }

    /**
     * Initialize and connect the BillingClient to Google Play billing.
     * @param activity Activity on which this method is executed.
     */
    fun connectBillingService(activity: FragmentActivity) {
        Timber.d("triggerQueryProVersionDetails")
        if (isBillingClientReady()) {
            queryProVersionDetails(activity)
            MainScope().launch {
                queryProVersionPurchases(activity, false)
            }
        } else {
            Timber.d("startBillingService")
            billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build()
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    when (billingResult.responseCode) {
                        //Response code OK:
                        0 -> {
                            queryProVersionDetails(activity)
                            // Scope is needed as queryProVersionPurchases() is suspending
                            MainScope().launch {
                                queryProVersionPurchases(activity, false)
                            }
                        }
                    }
                }

                override fun onBillingServiceDisconnected() {
                    // Try to restart the connection on the next request to
                    // Google Play by calling the startConnection() method.
                }
            })
        }
    }

    /**
     * Query detailed information for the common Pro Version product.
     * Used to save its price and to connect the SKU with the common Pro Version product within a purchase.
     * @param activity Activity on which this method is executed.
     */
    fun queryProVersionDetails(activity: FragmentActivity) {
        Timber.d("queryProVersionDetails")
        if (isBillingClientReady()) {
            val params = SkuDetailsParams.newBuilder().setSkusList(listOf(PRODUCT_ID_CHOSEN))
                .setType(BillingClient.SkuType.INAPP)
                .build()
            billingClient.querySkuDetailsAsync(params){ billingResult, skuDetailsList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    if (skuDetailsList != null && skuDetailsList.size == 1) {
                        skuDetails = skuDetailsList[0]
                        CommonDependencies.prefsHandler.saveProVersionPrice(skuDetails?.price)
                        Timber.d("queryProVersionDetails successful")
                    } else {
                        val skuDetailSize = skuDetailsList?.size
                        logCrashlyticsAndTimber(ErrorReportingThrowable(
                            "Invalid result for sku details query. skuDetailsList size has to be 1 but is $skuDetailSize."))
                    }
                } else {
                    val responseCode = billingResult.responseCode
                    logCrashlyticsAndTimber(ErrorReportingThrowable("Invalid result for sku details query. billingResult responseCode has to be OK but is $responseCode."))
                }
            }
        } else {
            handleLostConnection(activity, false)
            return
        }
    }

    /**
     * Query the purchases of the common Pro Version product.
     * Used to check the users purchase list.
     * @param activity Activity on which this method is executed.
     * @param invokedByUser Handle as result of e.g. a purchase triggered by the user or restored purchases.
     *
     * @return whether a purchase of the common Pro Version product is pending.
     */
    suspend fun queryProVersionPurchases(activity: FragmentActivity, invokedByUser: Boolean): Boolean {
        return suspendCoroutine { cont ->
            Timber.d("queryProVersionPurchases")
            if (isBillingClientReady()) {
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { billingResult, purchases ->
                        when (billingResult.responseCode) {
                            //Response code OK:
                            0 -> {
                                cont.resume(handlePurchases(purchases))
                            }
                            else -> {
                                logCrashlyticsAndTimber(ErrorReportingThrowable("Invalid result for purchase query." +
                                        "responseCode has to be OK but is ${billingResult.responseCode}."))
                                cont.resume(false)
                            }
                        }
                    }
            } else {
                handleLostConnection(activity, invokedByUser)
                cont.resume(false)
                return@suspendCoroutine
            }
        }
    }

    /**
     * Trigger a purchase flow with the Google play billing service.
     * @param activity Activity on which this method is executed.
     */
    fun triggerProVersionPurchase(activity: FragmentActivity) {
        if (!isBillingClientReady()) {
            handleLostConnection(activity, true)
        } else {
            val details = skuDetails
            if (details == null) {
                logCrashlyticsAndTimber(ErrorReportingThrowable("skuDetails not initialized."))
                connectBillingService(activity)
                ErrorDialogFragment.newInstance(billingDetailsNullErrorText())
                    .show(activity.supportFragmentManager, "ErrorDialogFragment")
            } else {
                val params = BillingFlowParams.newBuilder()
                    .setSkuDetails(details)
                    .build()
                val billingResult = billingClient.launchBillingFlow(activity, params)
                val responseCode = billingResult.responseCode
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    logCrashlyticsAndTimber(ErrorReportingThrowable("Invalid result for launch billing flow. " +
                            "responseCode has to be OK but is $responseCode."))
                    ErrorDialogFragment.newInstance(billingResponseInvalidErrorText())
                        .show(activity.supportFragmentManager, "ErrorDialogFragment")
                }
            }
        }
    }

    /**
     * Handle new purchases and acknowledge them.
     * Save any changed purchase state and update all widgets if the Pro Version state changed.
     * @param purchases list of all the purchases relayed by the google play billing service.
     *
     * @return whether a purchase of the common Pro Version product is pending.
     */
    private fun handlePurchases(purchases: List<Purchase>?): Boolean {
        Timber.d("handlePurchases")
        val savedProVersionState = CommonDependencies.prefsHandler.readProVersionEnabledState()
        val savedPendingPurchaseState = CommonDependencies.prefsHandler.readPendingPurchaseState()
        var actualProVersionState = false
        var actualPendingPurchaseState = false
        purchases?.onEach { purchase ->
            Timber.d("handle Purchase: %s", purchase)
            if (purchase.skus.contains(PRODUCT_ID_CHOSEN) && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                actualProVersionState = true
                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()
                    val listener = AcknowledgePurchaseResponseListener { billingResult ->
                        when (billingResult.responseCode) {
                            //Response code OK:
                            0 -> {
                                Timber.d("Purchase acknowledged successfully.")
                            }
                            else -> {
                                val responseCode = billingResult.responseCode
                                logCrashlyticsAndTimber(ErrorReportingThrowable("Invalid result for acknowledge purchase. "
                                        + "responseCode has to be OK but is $responseCode."))
                            }
                        }
                    }
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener)
                }
            }
            if (purchase.skus.contains(PRODUCT_ID_CHOSEN) && purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                actualPendingPurchaseState = true
            }
        }
        // Save state and update widgets
        if (savedProVersionState != actualProVersionState) {
            Timber.d("savedProVersionState != actualProVersionState")
            CommonDependencies.prefsHandler.saveProVersionEnabledState(actualProVersionState)
            if (!actualProVersionState) {
                CommonDependencies.proVersionDisabler.disableProVersion()
            }
            CommonDependencies.updateManager.updateAllWidgets()
        }
        if (savedPendingPurchaseState != actualPendingPurchaseState) {
            CommonDependencies.prefsHandler.savePendingPurchaseState(actualPendingPurchaseState)
            Timber.d("savedPendingPurchaseState != actualPendingPurchaseState")
        }

        return actualPendingPurchaseState
    }

    /**
     * Check if the BillingClient is initialized and ready to use.
     */
    private fun isBillingClientReady() = ::billingClient.isInitialized && billingClient.isReady

    /**
     * Handle occurrences where the BillingClient is not initialized or lost connection.
     * Shows an error, retries the connection with a new instance of the BillingClient and queries the purchase list.
     * @param activity Activity on which this method is executed.
     * @param invokedByUser Show error if the method is called by the user.
     */
    private fun handleLostConnection (activity: FragmentActivity, invokedByUser: Boolean) {
        logCrashlyticsAndTimber(ErrorReportingThrowable("billingClient not ready."))
        if (invokedByUser) {
            if (activity.supportFragmentManager.isStateSaved.not()) {
                ErrorDialogFragment.newInstance(billingDisconnectedErrorText())
                    .show(activity.supportFragmentManager, "ErrorDialogFragment")
            } else {
                logCrashlyticsAndTimber(ErrorReportingThrowable("Calling handleLostConnection after fragment state saved."))
            }
        }
        MainScope().launch {
            if (reconnectMutex.isLocked) {
                return@launch
            } else {
                reconnectMutex.withLock {
                    delay(2000)
                    connectBillingService(activity)
                }
            }
        }
    }

    /**
     * Remove purchases from history.
     */
    @Suppress("unused")
    fun clearHistory() {
        Timber.d("clearHistory")
        if (isBillingClientReady()) {
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { _, purchases ->
                purchases.onEach { purchase ->
                    billingClient.consumeAsync(
                        ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                    ) { _, _ -> }
                }
            }
        } else {
            logCrashlyticsAndTimber(ErrorReportingThrowable("billingClient not ready."))
        }
    }

}
