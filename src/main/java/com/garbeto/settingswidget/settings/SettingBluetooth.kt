package com.garbeto.settingswidget.settings

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import android.provider.Settings

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat

import com.garbeto.common.CommonDependencies
import com.garbeto.settingswidget.R
import com.garbeto.settingswidget.main.MainActivity
import com.garbeto.settingswidget.util.startSettingsActivityWithFlags

object SettingBluetooth : SettingShortcut() {

    override fun triggerSetting(context: Context) {
        // From S on, reading the adapter state needs the BLUETOOTH_CONNECT grant. Only the app's
        // activity can ask for it; from the widget the settings screen below opens anyway.
        if (!isBluetoothConnectGranted(context) && context is MainActivity) {
            context.requestBluetoothPermission()
            return
        }
        CommonDependencies.updateManager.startFastUpdateLoop()
        // From Q, apps can no longer switch Bluetooth with enable/disable, so the system Bluetooth
        // settings are shown instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startSettingsActivityWithFlags(context, Settings.ACTION_BLUETOOTH_SETTINGS)
        } else {
            val bluetoothAdapter = getBluetoothAdapter(context)
            // couldNotChangeState is true when there is no adapter or enable/disable returned false.
            val couldNotChangeState = when {
                bluetoothAdapter == null -> true
                bluetoothAdapter.isEnabled -> !bluetoothAdapter.disable()
                else -> !bluetoothAdapter.enable()
            }
            // Open the Bluetooth settings screen when toggling the state directly failed
            if (couldNotChangeState) {
                startSettingsActivityWithFlags(context, Settings.ACTION_BLUETOOTH_SETTINGS)
            }
        }
    }

    /**
     * Without the BLUETOOTH_CONNECT grant (from S on) the state can't be read and shows as off.
     * isEnabled is false while Bluetooth is still turning on.
     */
    override fun isActivated(): Boolean =
        isBluetoothConnectGranted(CommonDependencies.application) &&
                getBluetoothAdapter(CommonDependencies.application)?.isEnabled == true

    /**
     * BLUETOOTH_CONNECT is a runtime permission only from S on; before that it is always granted.
     */
    private fun isBluetoothConnectGranted(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED

    /**
     * Null on devices without Bluetooth.
     */
    private fun getBluetoothAdapter(context: Context): BluetoothAdapter? =
        (context.applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter

    override fun buildImageDrawable(): Drawable =
        requireNotNull(AppCompatResources.getDrawable(CommonDependencies.application, R.drawable.ic_bluetooth_24px))

    override fun buildDisplayName(): String = CommonDependencies.application.getString(R.string.setting_bluetooth)
}
