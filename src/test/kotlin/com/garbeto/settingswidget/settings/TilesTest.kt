/*
 * Drives the settings tiles through the two ways the app starts them. A Home tap calls the tile's
 * trigger with MainActivity, and a widget tap runs SettingClickAction with the application context
 * and the tile id as a parameter. After each tap, idle() lets posted work finish, and then the
 * next started intent or the shown dialog fragment is checked. Widget taps that need a dialog
 * start a transparent host activity, which launch() builds. Grants are set on Robolectric shadows
 * before tapping, and tile state is read back through update(), isActive and displayName.
 */
package com.garbeto.settingswidget.settings

import android.Manifest.permission.BLUETOOTH_CONNECT
import android.app.AppOpsManager
import android.app.NotificationManager
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.media.AudioManager
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import com.garbeto.common.dialogs.TransparentErrorDialogActivity
import com.garbeto.settingswidget.R
import com.garbeto.settingswidget.TestSupport.app
import com.garbeto.settingswidget.TestSupport.idle
import com.garbeto.settingswidget.brightness.TransparentBrightnessDialogActivity
import com.garbeto.settingswidget.dialogs.TransparentChangeSettingsDialogActivity
import com.garbeto.settingswidget.dialogs.TransparentDoNotDisturbDialogActivity
import com.garbeto.settingswidget.dialogs.TransparentScreenTimeoutDialogActivity
import com.garbeto.settingswidget.main.MainActivity
import com.garbeto.settingswidget.sharedprefs.SharedPreferencesHandler
import com.garbeto.settingswidget.widget.SettingClickAction
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.util.ReflectionHelpers

/** Each tile tapped as the app does it: on Home (MainActivity) and on the widget (SettingClickAction, application context). */
@RunWith(RobolectricTestRunner::class)
class TilesTest {
    /**
     * Builds and resumes MainActivity, then empties the started-activity queue. Later started()
     * calls then see only what a tap launched, not anything started during setup.
     */
    private fun home(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle(); drainStarted() }
    /**
     * Resolves the tile by its id through SettingShortcutHolder rather than using the object
     * passed in, then triggers it with the activity as context.
     */
    private fun tapOnHome(tile: SettingShortcut, home: MainActivity) { SettingShortcutHolder.getItemFromId(tile.id).trigger(home); idle() }
    private fun tapOnWidget(tile: SettingShortcut) {
        // The GlanceId is an empty anonymous object, and the action gets only the tile id under
        // "param_item_id". runBlocking waits for the suspend onAction to return before idle() runs
        // the queued main-looper work.
        runBlocking { SettingClickAction().onAction(app, object : GlanceId {}, actionParametersOf(ActionParameters.Key<String>("param_item_id") to tile.id)) }
        idle()
    }
    /**
     * Pops the oldest unread started intent from the shadow application. Each call consumes one,
     * so two checks need two starts, and a call with nothing queued fails with "no activity
     * started".
     */
    private fun started(): Intent = checkNotNull(shadowOf(app).nextStartedActivity) { "no activity started" }
    /**
     * The loop body is empty because reading nextStartedActivity already removes the entry.
     */
    private fun drainStarted() { while (shadowOf(app).nextStartedActivity != null) Unit }
    /**
     * Fails with "no <tag>" when the fragment is missing, is not a DialogFragment, or holds a
     * dialog that is not an AlertDialog.
     */
    private fun dialog(activity: AppCompatActivity, tag: String) =
        checkNotNull((activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog as? AlertDialog) { "no $tag" }
    /**
     * Reads the dialog's android.R.id.message view and throws if the dialog has no such view.
     */
    private fun message(d: AlertDialog) = d.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString()
    /** The widget's dialogs come through a transparent activity: start it as the system would. */
    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent): AppCompatActivity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<AppCompatActivity>, intent).setup().get().also { idle() }
    /**
     * Sets the WRITE_SETTINGS app-op for this app's uid and package. MODE_ALLOWED grants it, and
     * MODE_ERRORED refuses it, which makes the write-settings tiles ask for the grant instead of
     * writing.
     */
    private fun setCanWrite(granted: Boolean) = shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
        AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, if (granted) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED)
    /**
     * Ringer mode and Do Not Disturb need this access; without it they show
     * DoNotDisturbDialogFragment.
     */
    private fun setPolicyAccess(granted: Boolean) = shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationPolicyAccessGranted(granted)
    /**
     * The action of the intent started by the platform's permission request, which the shadow
     * records like any other started activity.
     */
    private val requestPermissions = "android.content.pm.action.REQUEST_PERMISSIONS"
    /**
     * Settings.System.getInt without a default throws SettingNotFoundException if the key was
     * never written.
     */
    private fun system(key: String) = Settings.System.getInt(app.contentResolver, key)

    /**
     * Every screen-opening tile is tapped on Home and on the widget. Both paths must start the
     * same screen with FLAG_ACTIVITY_NEW_TASK set, 15 tiles times 2 giving 30 taps.
     */
    @Test
    fun settingsScreenTilesStartTheirScreenFromHomeAndWidget() {
        // With BLUETOOTH_CONNECT granted, the Bluetooth tile opens its settings screen from Home
        // too, instead of asking for the permission.
        shadowOf(app).grantPermissions(BLUETOOTH_CONNECT)
        val home = home()
        // The NFC tiles are included although the host has no NFC adapter, because triggering a
        // tile by id still starts its screen. The hotspot entry is a component class name, not an
        // action.
        val screens = mapOf(
            SettingWifi to Settings.Panel.ACTION_WIFI, SettingMobileData to Settings.Panel.ACTION_INTERNET_CONNECTIVITY,
            SettingGps to Settings.ACTION_LOCATION_SOURCE_SETTINGS, SettingWifiHotspot to "com.android.settings.TetherSettings",
            SettingVolume to Settings.Panel.ACTION_VOLUME, SettingSystemSettings to Settings.ACTION_SETTINGS,
            SettingNfc to Settings.Panel.ACTION_NFC, SettingNfcPayment to Settings.ACTION_NFC_PAYMENT_SETTINGS,
            SettingDate to Settings.ACTION_DATE_SETTINGS, SettingDeviceInfo to Settings.ACTION_DEVICE_INFO_SETTINGS,
            SettingPowerSave to Settings.ACTION_BATTERY_SAVER_SETTINGS, SettingNightMode to Settings.ACTION_DISPLAY_SETTINGS,
            SettingAirplaneMode to Settings.ACTION_AIRPLANE_MODE_SETTINGS, SettingApps to Settings.ACTION_APPLICATION_SETTINGS,
            SettingBluetooth to Settings.ACTION_BLUETOOTH_SETTINGS,
        )
        for ((tile, screen) in screens) for (onHome in listOf(true, false)) {
            if (onHome) tapOnHome(tile, home) else tapOnWidget(tile)
            val intent = started()
            // Uses the action when the intent has one and falls back to the component class for
            // explicit intents such as the hotspot screen. The message names the tile and the
            // path, so a failure shows which of the 30 taps broke.
            assertEquals("${tile.id} home=$onHome", screen, intent.action ?: intent.component?.className)
            // The widget starts activities from the application context, which has no task of its
            // own, so the flag is needed there; Home is held to the same rule.
            assertTrue(tile.id, intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        }
        // the state the tile shows follows the system setting
        Settings.Global.putInt(app.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 1)
        // update() re-reads AIRPLANE_MODE_ON written just above, after which the tile is active
        // and carries its plain label.
        SettingAirplaneMode.update()
        assertTrue(SettingAirplaneMode.isActive.value)
        assertEquals("Airplane mode", SettingAirplaneMode.displayName.value)
    }

    /**
     * Tiles that change a setting directly are tapped alternately on Home and the widget, so each
     * step starts from the state the previous tap left.
     */
    @Test
    fun settingTilesChangeTheirSettingFromHomeAndWidget() {
        // Both grants come before MainActivity is built, so no tap here turns into a grant
        // request.
        setCanWrite(true); setPolicyAccess(true)
        val home = home()
        // Ringer mode steps normal, then vibrate, then silent, then normal again, one step per tap
        // from either side.
        val audio = app.getSystemService(AudioManager::class.java).apply { ringerMode = AudioManager.RINGER_MODE_NORMAL }
        tapOnHome(SettingRingerMode, home)
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.ringerMode)
        tapOnWidget(SettingRingerMode)
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.ringerMode)
        SettingRingerMode.update()
        // In silent mode the tile is named "Silent" and shown as inactive.
        assertEquals("Silent" to false, SettingRingerMode.displayName.value to SettingRingerMode.isActive.value)
        tapOnHome(SettingRingerMode, home)
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.ringerMode)

        val notifications = app.getSystemService(NotificationManager::class.java)
        // Do Not Disturb toggles the interruption filter: from ALL a tap sets PRIORITY, and the
        // next tap sets it back to ALL.
        tapOnHome(SettingDoNotDisturb, home)
        assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, notifications.currentInterruptionFilter)
        SettingDoNotDisturb.update()
        assertTrue(SettingDoNotDisturb.isActive.value)
        tapOnWidget(SettingDoNotDisturb)
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, notifications.currentInterruptionFilter)

        // brightness: the dialog's seek bar and auto switch write Settings.System
        tapOnHome(SettingBrightness, home)
        // On Home the brightness dialog sits in MainActivity's own fragment manager. The seek bar
        // listener is called with fromUser true, as for a drag.
        dialog(home, "BrightnessDialogFragment").findViewById<SeekBar>(R.id.brightness_seekbar)!!.let {
            shadowOf(it).onSeekBarChangeListener.onProgressChanged(it, 49, true)
        }
        // Progress 49 reads back as 50 percent, so the stored percent is the progress plus one.
        assertEquals(50, SettingBrightness.getCurrentBrightnessPercent())
        SettingBrightness.update()
        // The name is the percent with a space before the sign.
        assertEquals("50 %", SettingBrightness.displayName.value)
        tapOnWidget(SettingBrightness)
        // The widget tap starts TransparentBrightnessDialogActivity instead of showing the dialog.
        // launch() builds that activity so its dialog can be found under the same tag.
        val brightnessHost = launch(started().also { assertEquals(TransparentBrightnessDialogActivity::class.java.name, it.component!!.className) })
        // One click on the auto switch turns on automatic mode, after which the tile reads
        // "Adaptive" and becomes active.
        dialog(brightnessHost, "BrightnessDialogFragment").findViewById<SwitchCompat>(R.id.brightness_mode_switch)!!.performClick()
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, system(Settings.System.SCREEN_BRIGHTNESS_MODE))
        SettingBrightness.update()
        assertEquals("Adaptive" to true, SettingBrightness.displayName.value to SettingBrightness.isActive.value)

        // screen timeout: the dialog's list writes SCREEN_OFF_TIMEOUT
        tapOnHome(SettingScreenTimeout, home)
        // Each timeout choice is a view with its own id; timeout_1m writes 60_000 ms.
        dialog(home, "ScreenTimeoutDialogFragment").findViewById<View>(R.id.timeout_1m)!!.performClick()
        assertEquals(60_000, system(Settings.System.SCREEN_OFF_TIMEOUT))
        tapOnWidget(SettingScreenTimeout)
        val timeoutHost = launch(started().also { assertEquals(TransparentScreenTimeoutDialogActivity::class.java.name, it.component!!.className) })
        // timeout_5m writes 300_000 ms, named "Timeout 5m" in the same format that
        // ScreenTimeoutTest checks.
        dialog(timeoutHost, "ScreenTimeoutDialogFragment").findViewById<View>(R.id.timeout_5m)!!.performClick()
        assertEquals(300_000, system(Settings.System.SCREEN_OFF_TIMEOUT))
        SettingScreenTimeout.update()
        assertEquals("Timeout 5m", SettingScreenTimeout.displayName.value)

        // toggles: auto-rotate, auto-sync, flashlight
        Settings.System.putInt(app.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
        // Rotation was set to 0 just above, so the Home tap turns it on and the widget tap turns
        // it back off.
        tapOnHome(SettingAutoRotate, home)
        assertEquals(1, system(Settings.System.ACCELEROMETER_ROTATION))
        tapOnWidget(SettingAutoRotate)
        assertEquals(0, system(Settings.System.ACCELEROMETER_ROTATION))
        // Auto-sync starts from whatever the shadow reports, so the checks compare against its
        // negation, and the widget tap must restore the starting value.
        val sync = ContentResolver.getMasterSyncAutomatically()
        tapOnHome(SettingAutoSync, home)
        SettingAutoSync.update()
        assertEquals(!sync, ContentResolver.getMasterSyncAutomatically())
        assertEquals(!sync, SettingAutoSync.isActive.value)
        tapOnWidget(SettingAutoSync)
        assertEquals(sync, ContentResolver.getMasterSyncAutomatically())
        val camera = app.getSystemService(CameraManager::class.java)
        // Camera "0" is registered so the flashlight has a torch to switch.
        // whenNoActivityAnswersTheErrorDialogSaysSo registers no camera and expects an error
        // instead.
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        for (onHome in listOf(true, false)) {
            // The state is read before each tap, so the two passes check a toggle in both
            // directions without assuming how the torch starts.
            SettingFlashlight.update()
            val was = SettingFlashlight.isActive.value
            if (onHome) tapOnHome(SettingFlashlight, home) else tapOnWidget(SettingFlashlight)
            SettingFlashlight.update()
            // Both the shadow's torch mode and the tile's own state must flip.
            assertEquals(!was, shadowOf(camera).getTorchMode("0"))
            assertEquals(!was, SettingFlashlight.isActive.value)
        }
    }

    /**
     * With both grants refused, each grant-needing tile shows a dialog instead of changing its
     * setting. The dialog's OK then opens the matching system grant screen, from Home and from the
     * widget host alike.
     */
    @Test
    fun withoutTheGrantTheTileAsksForItAndChangesNothing() {
        setCanWrite(false); setPolicyAccess(false)
        val home = home()
        // The write-settings tiles share one tag and host, and the ringer and Do Not Disturb tiles
        // share the other. screens maps each tag to the action its OK must start.
        val asks = listOf(
            Triple(SettingBrightness, "ChangeSettingsDialogFragment", TransparentChangeSettingsDialogActivity::class.java),
            Triple(SettingScreenTimeout, "ChangeSettingsDialogFragment", TransparentChangeSettingsDialogActivity::class.java),
            Triple(SettingAutoRotate, "ChangeSettingsDialogFragment", TransparentChangeSettingsDialogActivity::class.java),
            Triple(SettingRingerMode, "DoNotDisturbDialogFragment", TransparentDoNotDisturbDialogActivity::class.java),
            Triple(SettingDoNotDisturb, "DoNotDisturbDialogFragment", TransparentDoNotDisturbDialogActivity::class.java),
        )
        val screens = mapOf("ChangeSettingsDialogFragment" to Settings.ACTION_MANAGE_WRITE_SETTINGS,
            "DoNotDisturbDialogFragment" to Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
        for ((tile, tag, host) in asks) {
            tapOnHome(tile, home)
            // On Home the dialog is found in MainActivity, and its positive button starts the
            // grant screen.
            dialog(home, tag).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
            assertEquals(tile.id, screens[tag], started().action)
            tapOnWidget(tile)
            // On the widget the tap starts the host activity from the triple, whose dialog carries
            // the same tag.
            val intent = started()
            assertEquals(tile.id, host.name, intent.component!!.className)
            dialog(launch(intent), tag).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
            assertEquals(tile.id, screens[tag], started().action)
        }
        // After all the refused taps, the ringer is still normal and the filter still ALL, so
        // nothing was changed.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, app.getSystemService(AudioManager::class.java).ringerMode)
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, app.getSystemService(NotificationManager::class.java).currentInterruptionFilter)
    }

    /**
     * The Home tap requests BLUETOOTH_CONNECT through the system prompt, not a settings screen.
     * The refusal is then fed back by calling onRequestPermissionsResult with the request code
     * that was recorded.
     */
    @Test
    fun bluetoothAsksForItsGrantOnHomeAndExplainsARefusal() {
        // one refusal per activity, as the system answers one request; only without a rationale the denied dialog shows
        for (rationale in listOf(true, false)) {
            val home = home()
            tapOnHome(SettingBluetooth, home)
            // Holds the permissions and request code of the most recent permission request made by
            // this activity.
            val request = shadowOf(home).lastRequestedPermission
            assertEquals(listOf(BLUETOOTH_CONNECT), request.requestedPermissions.toList())
            assertEquals("the system's permission prompt, no settings screen", requestPermissions, started().action)
            // The rationale flag is set before the refusal arrives, because the result handling
            // decides whether the denied dialog appears.
            shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(BLUETOOTH_CONNECT, rationale)
            home.onRequestPermissionsResult(request.requestCode, arrayOf(BLUETOOTH_CONNECT), intArrayOf(PackageManager.PERMISSION_DENIED)); idle()
            if (rationale) { assertNull(home.supportFragmentManager.findFragmentByTag("BluetoothPermissionDialogFragment")); continue }
            // its OK opens the app's details, where the grant can still be given
            dialog(home, "BluetoothPermissionDialogFragment").getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started().action)
        }
        // the widget cannot ask: it opens the Bluetooth settings
        tapOnWidget(SettingBluetooth)
        // BLUETOOTH_CONNECT was never granted here, yet the widget tap starts
        // ACTION_BLUETOOTH_SETTINGS rather than the permission request.
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, started().action)
    }

    @Test
    fun onXiaomiHomeAsksForBackgroundPopupsUntilConfirmed() {
        val manufacturer = Build.MANUFACTURER
        // Build.MANUFACTURER is static, so it is replaced by reflection before MainActivity is
        // built and restored in finally, even when an assertion fails.
        ReflectionHelpers.setStaticField(Build::class.java, "MANUFACTURER", "Xiaomi")
        try {
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            idle()
            // The popup dialog must be present right after setup, with no tap.
            val dialog = dialog(controller.get(), "BackgroundPopupDialogFragment")
            val ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            // OK stays hidden until the checkbox is ticked, and opening the permission editor
            // alone does not reveal it.
            assertEquals(View.GONE, ok.visibility)
            dialog.findViewById<Button>(R.id.background_popup_button)!!.performClick()
            val editor = started()
            // The button starts the manufacturer's permission editor by action and explicit
            // component, naming this package in extra_pkgname.
            assertEquals("miui.intent.action.APP_PERM_EDITOR" to "com.miui.permcenter.permissions.PermissionsEditorActivity",
                editor.action to editor.component!!.className)
            assertEquals(app.packageName, editor.getStringExtra("extra_pkgname"))
            assertEquals(View.GONE, ok.visibility)
            // The checkbox is visible after the editor was opened, and ticking it shows OK.
            dialog.findViewById<CheckBox>(R.id.background_popup_checkbox)!!.apply { assertEquals(View.VISIBLE, visibility) }.performClick()
            assertEquals(View.VISIBLE, ok.visibility)
            ok.performClick(); idle()
            assertTrue(SharedPreferencesHandler.readBackgroundPopupPermissionConfirmed())
            // Once the confirmation is stored, a pause and resume cycle must not bring the dialog
            // back.
            controller.pause().resume(); idle()
            assertNull(controller.get().supportFragmentManager.findFragmentByTag("BackgroundPopupDialogFragment"))
        } finally {
            ReflectionHelpers.setStaticField(Build::class.java, "MANUFACTURER", manufacturer)
        }
    }

    @Test
    fun whenNoActivityAnswersTheErrorDialogSaysSo() {
        val home = home()
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for intents
        // that no activity resolves. The tiles must turn that into ErrorDialogFragment.
        shadowOf(app).checkActivities(true)
        tapOnHome(SettingWifi, home)
        // The Home dialog is dismissed so that the flashlight check below finds its own error
        // dialog under the same tag.
        dialog(home, "ErrorDialogFragment").apply { assertEquals(app.getString(R.string.dialog_error_activity_message), message(this)) }.dismiss()
        idle()
        tapOnWidget(SettingWifi)
        val intent = started()
        // From the widget, the error goes through TransparentErrorDialogActivity and carries the
        // same message.
        assertEquals(TransparentErrorDialogActivity::class.java.name, intent.component!!.className)
        assertEquals(app.getString(R.string.dialog_error_activity_message), message(dialog(launch(intent), "ErrorDialogFragment")))
        // no camera: the flashlight says so too
        tapOnHome(SettingFlashlight, home)
        assertEquals(app.getString(R.string.dialog_error_flashlight_message), message(dialog(home, "ErrorDialogFragment")))
    }

    @Test
    fun unsupportedTilesAreDroppedFromTheList() {
        // the host has no NFC adapter: both NFC tiles are left out, the other 20 keep their order and show a name
        assertFalse(SettingNfc.isSupported || SettingNfcPayment.isSupported)
        // Checks the order as well as the membership of the 20 remaining tiles.
        assertEquals(listOf(SettingWifi, SettingMobileData, SettingBluetooth, SettingRingerMode, SettingAirplaneMode, SettingGps,
            SettingAutoRotate, SettingBrightness, SettingWifiHotspot, SettingFlashlight, SettingVolume, SettingSystemSettings,
            SettingAutoSync, SettingDoNotDisturb, SettingApps, SettingDate, SettingDeviceInfo, SettingScreenTimeout,
            SettingPowerSave, SettingNightMode), supportedSettings)
        // No update() is called here, so each tile must carry a non-blank name from the start.
        supportedSettings.forEach { assertTrue(it.id, it.displayName.value.isNotBlank()) }
        // ids stored while NFC was there still resolve (a stored widget keeps working)
        assertEquals(SettingNfc, SettingShortcutHolder.getItemFromId("SettingNfc"))
    }
}
