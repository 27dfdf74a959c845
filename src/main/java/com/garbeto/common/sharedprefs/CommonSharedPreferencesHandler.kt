/*
 * Stores appearance, advertising, purchase, error-report and battery-prompt settings in a
 * SharedPreferences instance that each subclass supplies, along with one color default. Each
 * setting has a read method that returns the stored value or a default. Each also has a save
 * method that writes one key through an editor and apply(), so the in-memory value changes at once
 * and the disk write happens in the background. The four "Fallback" appearance reads default to
 * their in-app counterparts, which in turn default to fixed values. So until a fallback key is
 * saved, it mirrors the in-app setting.
 */
package com.garbeto.common.sharedprefs

import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import com.garbeto.common.R
import com.garbeto.common.senderrorreports.SendErrorReportsPermission
import com.garbeto.common.widget.widgetconfig.colorswitch.getColorIntFromId
import com.garbeto.common.widget.widgetconfig.layout.Size
import java.util.Date
import timber.log.Timber

abstract class CommonSharedPreferencesHandler {

    /**************/
    /* ABSTRACTS  */
    /**************/

    protected abstract val sharedPrefs: SharedPreferences

    /**
     * Returned by readColorInactiveBlackWhiteInApp when no in-app value is stored, and through it
     * it is also the last default of readColorInactiveBlackWhiteFallback.
     */
    protected abstract val colorInactiveBlackWhiteDefault: Int


    /**************/
    /* COMPANION  */
    /**************/

    companion object {
        /**
         * These strings are the keys stored on disk, so renaming one leaves existing saved values
         * under the old key and the reads then return defaults.
         */
        const val PREFS_KEY_TEXT_VISIBLE = "text_visible"
        const val PREFS_KEY_TEXT_SIZE = "text_size"
        const val PREFS_KEY_ICON_SIZE = "icon_size"
        const val PREFS_KEY_PRO_VERSION_ENABLED = "pro_version_enabled"
        const val PREFS_KEY_ACCENT_COLOR = "active_color"
        const val PREFS_KEY_COLOR_INACTIVE_BLACK_WHITE = "color_inactive_black_white"
        const val PREFS_KEY_BACKGROUND_BLACK_WHITE = "background_black_white"
        const val PREFS_KEY_BACKGROUND_ALPHA = "background_alpha"

        /**
         * The fallback accent, inactive, background and alpha keys above default to the value
         * under the matching key in this group.
         */
        const val PREFS_KEY_ACCENT_COLOR_IN_APP = "accent_color_in_app"
        const val PREFS_KEY_COLOR_INACTIVE_BLACK_WHITE_IN_APP = "color_inactive_black_white_in_app"
        const val PREFS_KEY_BACKGROUND_BLACK_WHITE_IN_APP = "background_black_white_in_app"
        const val PREFS_KEY_BACKGROUND_ALPHA_IN_APP = "background_alpha_in_app"

        const val PREFS_KEY_LAST_INTERSTITIAL = "last_interstitial"
        const val PREFS_KEY_ACTIONS_SINCE_LAST_INTERSTITIAL = "actions_since_last_interstitial"
        const val PREFS_KEY_INTERSTITIALS_SINCE_LAST_RATE = "interstitials_since_last_rate"

        const val PREFS_KEY_PRO_VERSION_PRICE = "pro_version_price"
        const val PREFS_KEY_PURCHASE_PENDING = "purchase_pending"

        const val PREFS_KEY_ERROR_REPORTS = "error_reports"

        /**
         * Private, so outside code reaches these two values through the battery read and save
         * methods rather than through companion constants.
         */
        private const val PREFS_KEY_TIMESTAMP_BATTERY = "timestamp_battery"
        private const val PREFS_KEY_IGNORE_BATTERY = "ignore_battery"
        
        /**
         * Default for the in-app background alpha, and through readBackgroundAlphaFallback the
         * last default there as well.
         */
        const val DEFAULT_BACKGROUND_ALPHA = 128
    }


    /*********************/
    /* PUBLIC FUNCTIONS  */
    /*********************/

    fun registerChangeListener(changeListener: OnSharedPreferenceChangeListener?) {
        // The listener fires for changes to any key in this store, including those made by the
        // save methods here. SharedPreferences holds listeners weakly, so the caller must keep its
        // own reference or callbacks can stop.
        sharedPrefs.registerOnSharedPreferenceChangeListener(changeListener)
    }

    /**
     * Pass the same instance that was registered; a different instance is not removed.
     */
    fun unregisterChangeListener(changeListener: OnSharedPreferenceChangeListener?) {
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(changeListener)
    }

    fun contains(key: String): Boolean {
        return sharedPrefs.contains(key)
    }

    /**
     * Defaults to true when nothing has been saved.
     */
    fun readTextVisibleFallback(): Boolean = sharedPrefs.getBoolean(PREFS_KEY_TEXT_VISIBLE, true)

    fun saveTextVisibleFallback(textVisible: Boolean?) {
        val editor = sharedPrefs.edit()
        // A null argument throws NullPointerException at the !! before anything is written.
        editor.putBoolean(PREFS_KEY_TEXT_VISIBLE, textVisible!!)
        editor.apply()
    }

    fun readTextSizeFallback(): Size {
        // Stored as Size.value and mapped back with Size.fromInt; with nothing saved text defaults
        // to BIG, while icons below default to SMALL.
        val size = sharedPrefs.getInt(PREFS_KEY_TEXT_SIZE, Size.BIG.value)
        return Size.fromInt(size)
    }

    fun saveTextSizeFallback(size: Size) {
        val editor = sharedPrefs.edit()
        editor.putInt(PREFS_KEY_TEXT_SIZE, size.value)
        editor.apply()
    }

    fun readIconSizeFallback(): Size {
        val size = sharedPrefs.getInt(PREFS_KEY_ICON_SIZE, Size.SMALL.value)
        return Size.fromInt(size)
    }

    fun saveIconSizeFallback(size: Size) {
        val editor = sharedPrefs.edit()
        editor.putInt(PREFS_KEY_ICON_SIZE, size.value)
        editor.apply()
    }

    fun readProVersionEnabledState(): Boolean = sharedPrefs.getBoolean(PREFS_KEY_PRO_VERSION_ENABLED, false)

    fun saveProVersionEnabledState(enabled: Boolean?) {
        val editor = sharedPrefs.edit()
        editor.putBoolean(PREFS_KEY_PRO_VERSION_ENABLED, enabled!!)
        editor.apply()
    }

    /**
     * The default is computed on every call, even when a value exists. With neither key stored
     * this returns R.color.colorAccent via readAccentColorInApp. After saveAccentColorInApp(c) it
     * returns c, until saveAccentColorFallback stores a value of its own.
     */
    fun readAccentColorFallback(): Int = sharedPrefs.getInt(PREFS_KEY_ACCENT_COLOR, readAccentColorInApp())

    fun saveAccentColorFallback(accentColor: Int) {
        val editor = sharedPrefs.edit()
        editor.putInt(PREFS_KEY_ACCENT_COLOR, accentColor)
        editor.apply()
    }

    /**
     * Same two-step default: stored fallback value, else in-app value, else
     * colorInactiveBlackWhiteDefault.
     */
    fun readColorInactiveBlackWhiteFallback(): Int = sharedPrefs.getInt(PREFS_KEY_COLOR_INACTIVE_BLACK_WHITE, readColorInactiveBlackWhiteInApp())

    fun saveColorInactiveBlackWhiteFallback(blackWhite: Int) {
        val editor = sharedPrefs.edit()
        editor.putInt(PREFS_KEY_COLOR_INACTIVE_BLACK_WHITE, blackWhite)
        editor.apply()
    }

    /**
     * With neither alpha key set this returns DEFAULT_BACKGROUND_ALPHA, 128.
     */
    fun readBackgroundAlphaFallback(): Int = sharedPrefs.getInt(PREFS_KEY_BACKGROUND_ALPHA, readBackgroundAlphaInApp())

    fun saveBackgroundAlphaFallback(alpha: Int) {
        val editor = sharedPrefs.edit()
        editor.putInt(PREFS_KEY_BACKGROUND_ALPHA, alpha)
        editor.apply()
    }

    /**
     * Defaults to the in-app background value, whose own default is 68.
     */
    fun readBackgroundBlackWhiteFallback(): Int = sharedPrefs.getInt(PREFS_KEY_BACKGROUND_BLACK_WHITE, readBackgroundBlackWhiteInApp())

    fun saveBackgroundBlackWhiteFallback(blackWhite: Int) {
        val editor = sharedPrefs.edit()
        editor.putInt(PREFS_KEY_BACKGROUND_BLACK_WHITE, blackWhite)
        editor.apply()
    }

    /**
     * getColorIntFromId resolves the accent color resource on each call, whether or not an in-app
     * accent has been saved.
     */
    fun readAccentColorInApp(): Int = sharedPrefs.getInt(PREFS_KEY_ACCENT_COLOR_IN_APP, getColorIntFromId(R.color.colorAccent))

    fun saveAccentColorInApp(accentColor: Int) {
        val editor = sharedPrefs.edit()
        editor.putInt(PREFS_KEY_ACCENT_COLOR_IN_APP, accentColor)
        editor.apply()
    }

    fun readColorInactiveBlackWhiteInApp(): Int = sharedPrefs.getInt(PREFS_KEY_COLOR_INACTIVE_BLACK_WHITE_IN_APP, colorInactiveBlackWhiteDefault)

    fun saveColorInactiveBlackWhiteInApp(blackWhite: Int) {
        val editor = sharedPrefs.edit()
        editor.putInt(PREFS_KEY_COLOR_INACTIVE_BLACK_WHITE_IN_APP, blackWhite)
        editor.apply()
    }

    fun readBackgroundAlphaInApp(): Int = sharedPrefs.getInt(PREFS_KEY_BACKGROUND_ALPHA_IN_APP, DEFAULT_BACKGROUND_ALPHA)

    fun saveBackgroundAlphaInApp(alpha: Int) {
        val editor = sharedPrefs.edit()
        editor.putInt(PREFS_KEY_BACKGROUND_ALPHA_IN_APP, alpha)
        editor.apply()
    }

    fun readBackgroundBlackWhiteInApp(): Int = sharedPrefs.getInt(PREFS_KEY_BACKGROUND_BLACK_WHITE_IN_APP, 68)

    fun saveBackgroundBlackWhiteInApp(blackWhite: Int) {
        val editor = sharedPrefs.edit()
        editor.putInt(PREFS_KEY_BACKGROUND_BLACK_WHITE_IN_APP, blackWhite)
        editor.apply()
    }

    /**
     * Returns 0 when no timestamp has been saved.
     */
    fun readLastInterstitialTimestamp(): Long = sharedPrefs.getLong(PREFS_KEY_LAST_INTERSTITIAL, 0)

    fun saveLastInterstitialTimestamp(timestamp: Long) {
        // The log shows the milliseconds formatted as a Date; the raw Long is what gets stored.
        Timber.d("saveLastInterstitialTimestamp timestamp: " + Date(timestamp))
        val editor = sharedPrefs.edit()
        editor.putLong(PREFS_KEY_LAST_INTERSTITIAL, timestamp)
        editor.apply()
    }

    /**
     * Nothing here increments the counter; callers read it, change it and save the new total.
     */
    fun readActionsSinceLastInterstitial(): Int = sharedPrefs.getInt(PREFS_KEY_ACTIONS_SINCE_LAST_INTERSTITIAL, 0)

    fun saveActionsSinceLastInterstitial(actions: Int) {
        Timber.d("saveActionsSinceLastInterstitial actions: $actions")
        val editor = sharedPrefs.edit()
        editor.putInt(PREFS_KEY_ACTIONS_SINCE_LAST_INTERSTITIAL, actions)
        editor.apply()
    }

    fun readInterstitialsSinceLastRateDialog(): Int = sharedPrefs.getInt(PREFS_KEY_INTERSTITIALS_SINCE_LAST_RATE, 0)

    fun saveInterstitialsSinceLastRateDialog(interstitials: Int) {
        Timber.d("saveInterstitialsSinceLastRateDialog interstitials: $interstitials")
        val editor = sharedPrefs.edit()
        editor.putInt(PREFS_KEY_INTERSTITIALS_SINCE_LAST_RATE, interstitials)
        editor.apply()
    }

    /**
     * Returns an empty string when no price has been saved.
     */
    fun readProVersionPrice(): String? = sharedPrefs.getString(PREFS_KEY_PRO_VERSION_PRICE, "")

    fun saveProVersionPrice(price: String?) {
        val editor = sharedPrefs.edit()
        editor.putString(PREFS_KEY_PRO_VERSION_PRICE, price)
        editor.apply()
    }

    fun readPendingPurchaseState(): Boolean = sharedPrefs.getBoolean(PREFS_KEY_PURCHASE_PENDING, false)

    fun savePendingPurchaseState(hasPendingPurchase: Boolean?) {
        val editor = sharedPrefs.edit()
        // As with the other Boolean? setters, null throws at the !! before the edit is applied.
        editor.putBoolean(PREFS_KEY_PURCHASE_PENDING, hasPendingPurchase!!)
        editor.apply()
    }

    internal fun readSendErrorReportsPermission(): SendErrorReportsPermission {
        // Stored as the enum's value; with nothing saved the result is
        // SendErrorReportsPermission.fromInt(UNKNOWN.value).
        val permissionInt = sharedPrefs.getInt(PREFS_KEY_ERROR_REPORTS, SendErrorReportsPermission.UNKNOWN.value)
        return SendErrorReportsPermission.fromInt(permissionInt)
    }

    internal fun saveSendErrorReportsPermission(permission: SendErrorReportsPermission) {
        val editor = sharedPrefs.edit()
        editor.putInt(PREFS_KEY_ERROR_REPORTS, permission.value)
        editor.apply()
    }

    /**
     * Returns 0 when the battery prompt timestamp has never been saved.
     */
    fun readTimestampShownIgnoreBattery(): Long = sharedPrefs.getLong(PREFS_KEY_TIMESTAMP_BATTERY, 0)

    fun saveTimestampShownIgnoreBattery(timestamp: Long) {
        val editor = sharedPrefs.edit()
        editor.putLong(PREFS_KEY_TIMESTAMP_BATTERY, timestamp)
        editor.apply()
    }

    fun readIgnoreBatteryConfirmed(): Boolean = sharedPrefs.getBoolean(PREFS_KEY_IGNORE_BATTERY, false)

    fun saveIgnoreBatteryConfirmed(confirmed: Boolean) {
        val editor = sharedPrefs.edit()
        editor.putBoolean(PREFS_KEY_IGNORE_BATTERY, confirmed)
        editor.apply()
    }
}
