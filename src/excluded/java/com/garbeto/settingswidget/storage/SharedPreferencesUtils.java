/*
 * Static read and write helpers over one private SharedPreferences file. It stores the grid order,
 * the setting lists of four widget sizes, colour and background values, the pro and purchase
 * flags, the pro price and the error-report choice. Setting lists are kept as JSON arrays of
 * setting simple class names through Gson. Their defaults are taken from one fixed order, built
 * once at class load, that depends on the API level. Without pro enabled, the 4x1 and 4x2 reads
 * ignore the stored lists and return the first four or eight default names. Every write goes
 * through apply().
 */
package com.garbeto.settingswidget.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garbeto.settingswidget.R;
import com.garbeto.settingswidget.main.SettingsApplication;
import com.garbeto.settingswidget.settings.SettingFlashlight;
import com.garbeto.settingswidget.settings.SettingFlashlightOldApi;
import com.garbeto.settingswidget.util.ColorSwitchUtilsKt;

import java.util.ArrayList;
import java.util.List;

public class SharedPreferencesUtils {

    /**
     * The single preferences file that every accessor opens in private mode.
     */
    public static final String PREFS_NAME = "setting_prefs";

    /**
     * Holds the full grid order as a JSON array of setting simple class names.
     */
    public static final String PREFS_KEY_SETTINGS = "setting_list";

    /**
     * Each widget key holds a JSON array of setting names. Their default lengths, used when
     * nothing is stored, are 1, 2, 4 and 8.
     */
    public static final String PREFS_KEY_SETTINGS_WIDGET_1x1 = "settings_widget_1x1";
    public static final String PREFS_KEY_SETTINGS_WIDGET_2x1 = "settings_widget_2x1";
    public static final String PREFS_KEY_SETTINGS_WIDGET_4x1 = "settings_widget_4x1";
    public static final String PREFS_KEY_SETTINGS_WIDGET_4x2 = "settings_widget_4x2";

    public static final String PREFS_KEY_ACTIVE_COLOR = "active_color";
    public static final String PREFS_KEY_COLOR_INACTIVE_BLACK_WHITE = "color_inactive_black_white";
    public static final String PREFS_KEY_BACKGROUND_ALPHA = "background_alpha";
    public static final String PREFS_KEY_BACKGROUND_BLACK_WHITE = "background_black_white";

    public static final String PREFS_KEY_PRO_VERSION_ENABLED = "pro_version_enabled";
    public static final String PREFS_KEY_PRO_VERSION_PRICE = "pro_version_price";

    public static final String PREFS_KEY_PURCHASE_PENDING = "purchase_pending";

    public static final String PREFS_KEY_ERROR_REPORTS = "error_reports";

    /**
     * Built once when the class loads. The default reads take sublists of it, and the 4x1 and 4x2
     * reads without pro return such a sublist directly.
     */
    private static final List<String> defaultSortedSettingNames = initDefaultSettingNames();

    /**
     * SharedPreferences keeps registered listeners only weakly, so the caller must keep its own
     * reference to the listener for callbacks to continue.
     */
    public static void registerChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences sharedPref = SettingsApplication.getInstance().getSharedPreferences
                (SharedPreferencesUtils.PREFS_NAME, Context.MODE_PRIVATE);

        sharedPref.registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences sharedPref = SettingsApplication.getInstance().getSharedPreferences
                (SharedPreferencesUtils.PREFS_NAME, Context.MODE_PRIVATE);

        sharedPref.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * When the key is absent, the default is the JSON of the full default list, so a first run
     * gets the default order. Gson turns the stored text back into a list of names.
     */
    public static List<String> readSortedSettingNames() {
        SharedPreferences sharedPref = SettingsApplication.getInstance().getSharedPreferences
                (SharedPreferencesUtils.PREFS_NAME, Context.MODE_PRIVATE);

        String jsonString = sharedPref.getString(PREFS_KEY_SETTINGS, getDefaultSortedSettingNames());

        Gson gson = new Gson();
        return gson.fromJson(jsonString, new TypeToken<List<String>>() {
        }.getType());
    }

    /**
     * apply() makes the new value visible to later reads at once and writes it to disk in the
     * background.
     */
    public static void saveSettingNames(List<String> settingNames) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(settingNames);

        SharedPreferences sharedPref = SettingsApplication.getInstance().getSharedPreferences
                (SharedPreferencesUtils.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(PREFS_KEY_SETTINGS, jsonString);
        editor.apply();
    }

    /**
     * Relies on the list having at least one entry. Unset, the default is a one-name list holding
     * the first default name, "SettingWifi".
     */
    public static String readWidget1x1SettingName() {
        return readWidgetSettingNames(PREFS_KEY_SETTINGS_WIDGET_1x1, 1).get(0);
    }

    /**
     * Wraps the single name in a list so the 1x1 key uses the same JSON array format as the other
     * widget keys.
     */
    public static void saveWidget1x1SettingName(String settingName) {
        List<String> settingNames = new ArrayList<>();
        settingNames.add(settingName);

        saveWidgetSettingNames(PREFS_KEY_SETTINGS_WIDGET_1x1, settingNames);
    }

    /**
     * Unset, this returns the first two default names, Wifi and MobileData.
     */
    public static List<String> readWidget2x1SettingNames() {
        return readWidgetSettingNames(PREFS_KEY_SETTINGS_WIDGET_2x1, 2);
    }

    public static void saveWidget2x1SettingNames(List<String> settingNames) {
        saveWidgetSettingNames(PREFS_KEY_SETTINGS_WIDGET_2x1, settingNames);
    }

    /**
     * Without pro, any saved 4x1 choice is kept but ignored, and the first four default names are
     * returned: Wifi, MobileData, Bluetooth and RingerMode.
     */
    public static List<String> readWidget4x1SettingNames() {
        if (readProVersionEnabledState()) {
            return readWidgetSettingNames(PREFS_KEY_SETTINGS_WIDGET_4x1, 4);
        } else {
            return defaultSortedSettingNames.subList(0, 4);
        }
    }

    public static void saveWidget4x1SettingNames(List<String> settingNames) {
        saveWidgetSettingNames(PREFS_KEY_SETTINGS_WIDGET_4x1, settingNames);
    }

    /**
     * Without pro, the first eight default names, Wifi through Brightness, are returned, and any
     * saved 4x2 choice is ignored.
     */
    public static List<String> readWidget4x2SettingNames() {
        if (readProVersionEnabledState()) {
            return readWidgetSettingNames(PREFS_KEY_SETTINGS_WIDGET_4x2, 8);
        } else {
            return defaultSortedSettingNames.subList(0, 8);
        }
    }

    public static void saveWidget4x2SettingNames(List<String> settingNames) {
        saveWidgetSettingNames(PREFS_KEY_SETTINGS_WIDGET_4x2, settingNames);
    }

    /**
     * The primitive from getBoolean is boxed into the return type. It is false until a value is
     * saved.
     */
    public static Boolean readProVersionEnabledState() {
        SharedPreferences sharedPref = SettingsApplication.getInstance().getSharedPreferences(
                SharedPreferencesUtils.PREFS_NAME, Context.MODE_PRIVATE);

        return sharedPref.getBoolean(PREFS_KEY_PRO_VERSION_ENABLED, false);
    }

    public static void saveProVersionEnabledState(Boolean enablePro) {
        SharedPreferences sharedPref = SettingsApplication.getInstance().getSharedPreferences(
                SharedPreferencesUtils.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(PREFS_KEY_PRO_VERSION_ENABLED, enablePro);
        editor.apply();
    }

    /**
     * An empty string means no price has been saved yet.
     */
    public static String readProVersionPrice() {
        SharedPreferences sharedPref = SettingsApplication.getInstance().getSharedPreferences(
                SharedPreferencesUtils.PREFS_NAME, Context.MODE_PRIVATE);

        return sharedPref.getString(PREFS_KEY_PRO_VERSION_PRICE, "");
    }

    public static void saveProVersionPrice(String price) {
        SharedPreferences sharedPref = SettingsApplication.getInstance().getSharedPreferences(
                SharedPreferencesUtils.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(PREFS_KEY_PRO_VERSION_PRICE, price);
        editor.apply();
    }

    public static boolean readPendingPurchaseState() {
        SharedPreferences sharedPref = SettingsApplication.getInstance().getSharedPreferences(
                SharedPreferencesUtils.PREFS_NAME, Context.MODE_PRIVATE);

        return sharedPref.getBoolean(PREFS_KEY_PURCHASE_PENDING, false);
    }

    public static void savePendingPurchaseState(Boolean purchasePending) {
        SharedPreferences sharedPref = SettingsApplication.getInstance().getSharedPreferences(
                SharedPreferencesUtils.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(PREFS_KEY_PURCHASE_PENDING, purchasePending);
        editor.apply();
    }

    /**
     * The permission is stored as its int value. When nothing is saved, UNKNOWN's value is used,
     * and the int is turned back into the enum through Companion.fromInt.
     */
    public static SendErrorReportsPermission readSendErrorReportsPermission() {
        SharedPreferences sharedPref = SettingsApplication.getInstance().getSharedPreferences
                (SharedPreferencesUtils.PREFS_NAME, Context.MODE_PRIVATE);

        int errorReportStateInt = sharedPref.getInt(PREFS_KEY_ERROR_REPORTS,
                SendErrorReportsPermission.UNKNOWN.getValue());

        return SendErrorReportsPermission.Companion.fromInt(errorReportStateInt);
    }

    /**
     * Saves getValue() rather than the enum name, so readSendErrorReportsPermission can map it
     * back through fromInt.
     */
    public static void saveSendErrorReportsPermission(SendErrorReportsPermission permission) {
        SharedPreferences sharedPref = SettingsApplication.getInstance().getSharedPreferences
                (SharedPreferencesUtils.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(PREFS_KEY_ERROR_REPORTS, permission.getValue());
        editor.apply();
    }

    /**
     * Until a colour is saved, the fallback is resolved from the turquoise accent colour resource
     * on each read.
     */
    public static int readActiveAccentColor() {
        SharedPreferences sharedPref = SettingsApplication.getInstance().getSharedPreferences
                (SharedPreferencesUtils.PREFS_NAME, Context.MODE_PRIVATE);

        return sharedPref.getInt(PREFS_KEY_ACTIVE_COLOR, ColorSwitchUtilsKt.getColorIntFromId
                (R.color.colorAccentTurquoise));
    }

    public static void saveActiveAccentColor(int color) {
        SharedPreferences sharedPref = SettingsApplication.getInstance().getSharedPreferences
                (SharedPreferencesUtils.PREFS_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(PREFS_KEY_ACTIVE_COLOR, color);
        editor.apply();
    }

    public static void saveColorInactiveBlackWhite(int color) {
        SharedPreferences sharedPref = SettingsApplication.getInstance().getSharedPreferences
                (PREFS_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(PREFS_KEY_COLOR_INACTIVE_BLACK_WHITE, color);
        editor.apply();
    }

    public static int readColorInactiveBlackWhite() {
        SharedPreferences sharedPref = SettingsApplication.getInstance().getSharedPreferences
                (PREFS_NAME, Context.MODE_PRIVATE);

        return sharedPref.getInt(PREFS_KEY_COLOR_INACTIVE_BLACK_WHITE, 204);
    }

    public static int readBackgroundAlpha() {
        SharedPreferences sharedPref = SettingsApplication.getInstance().getSharedPreferences
                (PREFS_NAME, Context.MODE_PRIVATE);

        return sharedPref.getInt(PREFS_KEY_BACKGROUND_ALPHA, 128);
    }

    public static void saveBackgroundAlpha(int alpha) {
        SharedPreferences sharedPref = SettingsApplication.getInstance().getSharedPreferences
                (PREFS_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(PREFS_KEY_BACKGROUND_ALPHA, alpha);
        editor.apply();
    }

    public static int readBackgroundBlackWhite() {
        SharedPreferences sharedPref = SettingsApplication.getInstance().getSharedPreferences
                (PREFS_NAME, Context.MODE_PRIVATE);

        return sharedPref.getInt(PREFS_KEY_BACKGROUND_BLACK_WHITE, 68);
    }

    public static void saveBackgroundBlackWhite(int blackWhite) {
        SharedPreferences sharedPref = SettingsApplication.getInstance().getSharedPreferences
                (PREFS_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(PREFS_KEY_BACKGROUND_BLACK_WHITE, blackWhite);
        editor.apply();
    }

    /**
     * settingCount only shapes the default, which is the first settingCount default names. A
     * stored list is returned with whatever length it was saved with.
     */
    private static List<String> readWidgetSettingNames(String key, int settingCount) {
        SharedPreferences sharedPref = SettingsApplication.getInstance().getSharedPreferences(
                SharedPreferencesUtils.PREFS_NAME, Context.MODE_PRIVATE);

        String jsonString = sharedPref.getString(key, readDefaultSettingNames(settingCount));

        Gson gson = new Gson();
        return gson.fromJson(jsonString, new TypeToken<List<String>>() {
        }.getType());
    }

    /**
     * Writes the list as given, with no check of its length against the widget's size.
     */
    private static void saveWidgetSettingNames(String key, List<String> settingNames) {
        Gson gson = new Gson();
        String json = gson.toJson(settingNames);

        SharedPreferences sharedPref = SettingsApplication.getInstance().getSharedPreferences(
                SharedPreferencesUtils.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, json);
        editor.apply();
    }

    /**
     * subList needs settingCount to be no more than the default list's size. That size is 18 below
     * API 23 and 19 from API 23, while the largest count used here is 8.
     */
    private static String readDefaultSettingNames(int settingCount) {
        List<String> settingNames = defaultSortedSettingNames.subList(0, settingCount);

        Gson gson = new Gson();
        return gson.toJson(settingNames);
    }

    /**
     * Serialized fresh on each call and used only as the fallback for the grid order key.
     */
    private static String getDefaultSortedSettingNames() {
        Gson gson = new Gson();

        return gson.toJson(defaultSortedSettingNames);
    }

    /**
     * Fills the default order by explicit index. From position 12, index counts the next free
     * slot, so the later entries move up one place when the API-level entry is added.
     */
    private static ArrayList<String> initDefaultSettingNames() {
        ArrayList<String> settingNames = new ArrayList<>();

        // Chooses between the two flashlight class names by API level, so the stored name matches
        // the flashlight class used on that level.
        Class<?> flashlightClass = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? SettingFlashlight.class :
                SettingFlashlightOldApi.class;

        settingNames.add(0, "SettingWifi");
        settingNames.add(1, "SettingMobileData");
        settingNames.add(2, "SettingBluetooth");
        settingNames.add(3, "SettingRingerMode");
        settingNames.add(4, "SettingAirplaneMode");
        settingNames.add(5, "SettingGps");
        settingNames.add(6, "SettingAutoRotate");
        settingNames.add(7, "SettingBrightness");
        settingNames.add(8, "SettingWifiHotspot");
        settingNames.add(9, flashlightClass.getSimpleName());
        settingNames.add(10, "SettingSystemSettings");
        settingNames.add(11, "SettingAutoSync");

        int index = 12;

        // Added only from API 23. With it, the last entry, NfcPayment, ends at index 18 and the
        // list has 19 names. Without it, NfcPayment ends at 17 and the list has 18.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            settingNames.add(index, "SettingDoNotDisturb");
            index++;
        }

        settingNames.add(index, "SettingNfc");
        index++;

        settingNames.add(index, "SettingApps");
        index++;

        settingNames.add(index, "SettingDate");
        index++;

        settingNames.add(index, "SettingDeviceInfo");
        index++;

        settingNames.add(index, "SettingScreenTimeout");
        index++;

        settingNames.add(index, "SettingNfcPayment");

        return settingNames;
    }
}
