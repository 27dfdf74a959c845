/*
 * Lists every widget setting in display order, dropping those the device reports as unsupported.
 */
package com.garbeto.settingswidget.settings

/**
 * A getter, so the list and its filter are rebuilt on each access.
 */
val supportedSettings: List<SettingShortcut> get() {
    return listOf(SettingWifi, SettingMobileData, SettingBluetooth, SettingRingerMode, SettingAirplaneMode,
        SettingGps, SettingAutoRotate, SettingBrightness, SettingWifiHotspot, SettingFlashlight, SettingVolume,
        SettingSystemSettings, SettingAutoSync, SettingDoNotDisturb, SettingNfc, SettingNfcPayment, SettingApps,
        SettingDate, SettingDeviceInfo, SettingScreenTimeout,
        SettingPowerSave, SettingNightMode).filter { it.isSupported }
}
