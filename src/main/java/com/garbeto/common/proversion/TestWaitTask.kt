/*
 * Sleeps on a background thread for the given number of milliseconds, then queries Pro version
 * details and purchases for the activity.
 */
package com.garbeto.common.proversion

import android.os.AsyncTask
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import timber.log.Timber

internal class TestWaitTask(
    private val activity: AppCompatActivity,
    private val millisToWait: Long
) : AsyncTask<Void, Void, Void>() {
    @Deprecated("Deprecated in Java")
    override fun doInBackground(vararg params: Void?): Void? {
        try {
            Thread.sleep(millisToWait)
        } catch (e: InterruptedException) {
            // An interrupted sleep is only logged, so the queries still run, just earlier.
            Timber.e(e)
        }
        return null
    }

    @Deprecated("Deprecated in Java")
    override fun onPostExecute(result: Void?) {
        InAppBillingManager.queryProVersionDetails(activity)
        MainScope().launch {
            // Unlike the button click path, this passes false.
            InAppBillingManager.queryProVersionPurchases(
                activity,
                false
            )
        }
    }
}
