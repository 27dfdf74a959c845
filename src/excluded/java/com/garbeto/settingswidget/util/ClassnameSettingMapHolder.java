/*
 * Translates between stored setting class names and the shared setting shortcut objects, in both
 * directions. A static map, built once when the class loads, keys each setting's single shared
 * object by its class's simple name. Lookups by name go through that map. The reverse direction
 * reads the simple name straight from each object's runtime class. A name with no entry in the map
 * gives null, so lists built from names can contain null entries.
 */
package com.garbeto.settingswidget.util;

import com.garbeto.settingswidget.settings.SettingAirplaneMode;
import com.garbeto.settingswidget.settings.SettingApps;
import com.garbeto.settingswidget.settings.SettingAutoRotate;
import com.garbeto.settingswidget.settings.SettingAutoSync;
import com.garbeto.settingswidget.settings.SettingBluetooth;
import com.garbeto.settingswidget.settings.SettingBrightness;
import com.garbeto.settingswidget.settings.SettingDate;
import com.garbeto.settingswidget.settings.SettingDeviceInfo;
import com.garbeto.settingswidget.settings.SettingDoNotDisturb;
import com.garbeto.settingswidget.settings.SettingEmptyPlaceholder;
import com.garbeto.settingswidget.settings.SettingFlashlight;
import com.garbeto.settingswidget.settings.SettingFlashlightOldApi;
import com.garbeto.settingswidget.settings.SettingGps;
import com.garbeto.settingswidget.settings.SettingMobileData;
import com.garbeto.settingswidget.settings.SettingNfc;
import com.garbeto.settingswidget.settings.SettingNfcPayment;
import com.garbeto.settingswidget.settings.SettingRingerMode;
import com.garbeto.settingswidget.settings.SettingScreenTimeout;
import com.garbeto.settingswidget.settings.SettingShortcut;
import com.garbeto.settingswidget.settings.SettingSystemSettings;
import com.garbeto.settingswidget.settings.SettingWifi;
import com.garbeto.settingswidget.settings.SettingWifiHotspot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassnameSettingMapHolder {

    /**
     * Filled during class initialization and wrapped as unmodifiable, so no caller can add,
     * replace or remove entries at run time.
     */
    private static final Map<String, SettingShortcut> CLASSNAME_SETTING_MAP = initClassnameSettingMap();

    /**
     * Keeps the input's order and size, with one output entry per name, duplicates included. An
     * unknown name puts null at its index. For example, ["SettingWifi", "SettingGps"] yields the
     * Wi-Fi object followed by the GPS object.
     */
    public static List<SettingShortcut> getSettingListFromClassnameList(List<String> settingClassnames) {
        List<SettingShortcut> settings = new ArrayList<>();

        for (String settingClassname : settingClassnames)
            settings.add(getSettingFromClassname(settingClassname));

        return settings;
    }

    /**
     * Uses the simple name of each object's runtime class, which matches the map keys for the
     * registered objects. For example, the SettingWifi object becomes "SettingWifi", so feeding
     * the result back into getSettingListFromClassnameList gives the same objects.
     */
    public static List<String> getClassnameListFromSettingList(List<SettingShortcut> settings) {
        List<String> classnames = new ArrayList<>();

        for (SettingShortcut setting : settings)
            classnames.add(setting.getClass().getSimpleName());

        return classnames;
    }

    public static SettingShortcut getSettingFromClassname(String classname) {
        // Plain map lookup: returns null when the name has no entry.
        return CLASSNAME_SETTING_MAP.get(classname);
    }

    /**
     * Keys are simple names, not fully qualified names, so the keys stay distinct only while every
     * registered class has its own simple name. Some classes expose a static INSTANCE field and
     * others a getInstance() method, and both give the single shared object stored here.
     */
    private static Map<String, SettingShortcut> initClassnameSettingMap() {
        Map<String, SettingShortcut> settings = new HashMap<>();

        settings.put(SettingAirplaneMode.class.getSimpleName(), SettingAirplaneMode.getInstance());
        settings.put(SettingApps.class.getSimpleName(), SettingApps.INSTANCE);
        settings.put(SettingAutoRotate.class.getSimpleName(), SettingAutoRotate.getInstance());
        settings.put(SettingAutoSync.class.getSimpleName(), SettingAutoSync.INSTANCE);
        settings.put(SettingBluetooth.class.getSimpleName(), SettingBluetooth.getInstance());
        settings.put(SettingBrightness.class.getSimpleName(), SettingBrightness.INSTANCE);
        settings.put(SettingDate.class.getSimpleName(), SettingDate.getInstance());
        settings.put(SettingDeviceInfo.class.getSimpleName(), SettingDeviceInfo.getInstance());
        settings.put(SettingDoNotDisturb.class.getSimpleName(), SettingDoNotDisturb.INSTANCE);
        settings.put(SettingEmptyPlaceholder.class.getSimpleName(), SettingEmptyPlaceholder.getInstance());
        settings.put(SettingFlashlight.class.getSimpleName(), SettingFlashlight.INSTANCE);
        settings.put(SettingFlashlightOldApi.class.getSimpleName(), SettingFlashlightOldApi.INSTANCE);
        settings.put(SettingGps.class.getSimpleName(), SettingGps.getInstance());
        settings.put(SettingMobileData.class.getSimpleName(), SettingMobileData.getInstance());
        settings.put(SettingNfc.class.getSimpleName(), SettingNfc.INSTANCE);
        settings.put(SettingNfcPayment.class.getSimpleName(), SettingNfcPayment.INSTANCE);
        settings.put(SettingRingerMode.class.getSimpleName(), SettingRingerMode.INSTANCE);
        settings.put(SettingScreenTimeout.class.getSimpleName(), SettingScreenTimeout.INSTANCE);
        settings.put(SettingSystemSettings.class.getSimpleName(), SettingSystemSettings.getInstance());
        settings.put(SettingWifi.class.getSimpleName(), SettingWifi.getInstance());
        settings.put(SettingWifiHotspot.class.getSimpleName(), SettingWifiHotspot.getInstance());

        // Returns a read-only view over the local HashMap, and no other reference to that HashMap
        // escapes this method.
        return Collections.unmodifiableMap(settings);
    }
}
