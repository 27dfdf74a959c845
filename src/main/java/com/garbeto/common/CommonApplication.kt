/*
 * Sets up shared dependencies when the app starts and keeps crash-report collection in line with a
 * stored preference. onCreate hands the application to CommonDependencies before the subclass's
 * initDeps, and later steps read prefsHandler and widgetDaoDelegate from there. The app also
 * listens for preference changes and re-applies the crash-report setting whenever the
 * error-reports key changes.
 */
package com.garbeto.common

import android.app.Application
import android.content.SharedPreferences
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.garbeto.common.senderrorreports.SendErrorReportsPermission
import com.garbeto.common.sharedprefs.CommonSharedPreferencesHandler
import com.garbeto.common.widget.getAppWidgetIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

abstract class CommonApplication : Application(), SharedPreferences.OnSharedPreferenceChangeListener {

    override fun onCreate() {
        super.onCreate()

        // This must come before the steps below, which read lateinit-backed getters in
        // CommonDependencies; those getters throw unless initialize has already set them.
        CommonDependencies.initApplication(this)
        initDeps()

        setupTestAds()

        CommonDependencies.prefsHandler.registerChangeListener(this)
        cleanupDatabase()
        runSharedPrefsVersionMigration()
        updateSendErrorReports()
    }

    abstract fun initDeps()

    abstract fun runSharedPrefsVersionMigration()

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        when (key) {
            CommonSharedPreferencesHandler.PREFS_KEY_ERROR_REPORTS -> updateSendErrorReports()
        }
    }


    /**
     * Delete database entries for appWidgetIds not referenced by any appWidget
     */
    private fun cleanupDatabase() {
        // The delete runs on the IO dispatcher to keep the database off the main thread, and
        // onCreate returns without waiting for it.
        MainScope().launch(Dispatchers.IO) {
            CommonDependencies.widgetDaoDelegate.deleteIfNotContainedIn(getAppWidgetIds())
        }
    }

    private fun updateSendErrorReports() {
        // Any stored value other than GRANTED turns collection off.
        val allowCrashlytics: Boolean =
            CommonDependencies.prefsHandler.readSendErrorReportsPermission() == SendErrorReportsPermission.GRANTED
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(allowCrashlytics)
    }

    private fun setupTestAds() {
    }

}
