/*
 * Lets a widget shortcut show and change screen brightness, and also acts as the listener for a
 * seek bar and a switch that change it. triggerSetting first checks the write-settings permission.
 * Without it, the user sees a dialog asking for it; with it, they see a brightness dialog. In both
 * cases MainActivity shows a dialog fragment, while any other context starts a transparent
 * activity. The seek bar and switch write SCREEN_BRIGHTNESS and SCREEN_BRIGHTNESS_MODE straight
 * into system settings and then start the fast update loop. The icon, label and activated state
 * are read back from those same settings, with raw values converted to and from percent through
 * getMaxBrightness.
 */
package com.garbeto.settingswidget.settings

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.PowerManager
import android.provider.Settings
import android.widget.CompoundButton
import android.widget.SeekBar
import androidx.appcompat.content.res.AppCompatResources
import com.garbeto.common.CommonDependencies
import com.garbeto.common.util.logCrashlyticsAndTimber
import com.garbeto.common.util.startTransparentDialogActivity
import com.garbeto.settingswidget.R
import com.garbeto.settingswidget.brightness.BrightnessDialogFragment
import com.garbeto.settingswidget.brightness.TransparentBrightnessDialogActivity
import com.garbeto.settingswidget.dialogs.ChangeSettingsDialogFragment
import com.garbeto.settingswidget.dialogs.TransparentChangeSettingsDialogActivity
import com.garbeto.settingswidget.main.MainActivity
import java.util.concurrent.CancellationException
import kotlin.math.roundToInt

object SettingBrightness : SettingShortcut(), SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Raw maximum used when the PowerManager field cannot be found or read.
     */
    private const val DEFAULT_MAX_BRIGHTNESS = 255

    override fun triggerSetting(context: Context) {
        // Writing either brightness setting needs this permission, so without it only the
        // permission dialog opens and no brightness control is shown.
        if (!Settings.System.canWrite(context)) {
            when (context) {
                is MainActivity -> {
                    ChangeSettingsDialogFragment.newInstance().show(context.supportFragmentManager, ChangeSettingsDialogFragment.FRAGMENT_TAG)
                }
                else -> {
                    val intent = Intent(context, TransparentChangeSettingsDialogActivity::class.java)
                    startTransparentDialogActivity(context, intent)
                }
            }
        } else {
            // Only reached when the permission is held, so the fast update loop is not started for
            // the permission dialog.
            CommonDependencies.updateManager.startFastUpdateLoop()
            when (context) {
                is MainActivity -> {
                    BrightnessDialogFragment.newInstance().show(context.supportFragmentManager, BrightnessDialogFragment.FRAGMENT_TAG)
                }
                else -> {
                    val intent = Intent(context, TransparentBrightnessDialogActivity::class.java)
                    startTransparentDialogActivity(context, intent)
                }
            }
        }
    }

    override fun buildImageDrawable(): Drawable {
            val brightnessPercent = getCurrentBrightnessPercent()
            // Adaptive mode takes precedence over the level; otherwise 50% is not above 66 but is
            // above 33 and picks the medium icon, while 33% or an unreadable setting (read as 0)
            // picks the low one.
            return when {
                isAdaptiveBrightnessActive() -> {
                    requireNotNull(AppCompatResources.getDrawable(CommonDependencies.application, R.drawable.ic_brightness_auto_24px))
                }
                brightnessPercent > 66 -> {
                    requireNotNull(AppCompatResources.getDrawable(CommonDependencies.application, R.drawable.ic_brightness_high_24px))
                }
                brightnessPercent > 33 -> {
                    requireNotNull(AppCompatResources.getDrawable(CommonDependencies.application, R.drawable.ic_brightness_medium_24px))
                }
                else -> {
                    requireNotNull(AppCompatResources.getDrawable(CommonDependencies.application, R.drawable.ic_brightness_low_24px))
                }
            }
        }

    override fun buildDisplayName(): String {
            // In adaptive mode no percent is shown; in manual mode the percent is passed as a
            // string argument to the format resource.
            return when {
                isAdaptiveBrightnessActive() -> {
                    CommonDependencies.application.getString(R.string.setting_brightness_adaptive)
                }
                else -> {
                    val brightnessPercent = getCurrentBrightnessPercent()
                    CommonDependencies.application.getString(R.string.setting_brightness_manual, brightnessPercent.toString())
                }
            }
        }

    /**
     * Activated here means adaptive brightness is on, not that the screen is bright.
     */
    override fun isActivated(): Boolean =
        isAdaptiveBrightnessActive()

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Progress set from code is ignored, so positioning the bar programmatically never writes
        // brightness back.
        if (!fromUser) return
        // Progress is shifted by one before scaling, so the lowest position still gives a nonzero
        // value: with a maximum of 255, progress 0 gives 3 (2.55 rounded) and progress 49 gives
        // 128 (127.5 rounded).
        val newBright = ((progress + 1) * getMaxBrightness() / 100f).roundToInt()
        Settings.System.putInt(CommonDependencies.application.contentResolver, Settings.System.SCREEN_BRIGHTNESS, newBright)
        CommonDependencies.updateManager.startFastUpdateLoop()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Checked selects automatic mode and unchecked selects manual; the stored
        // SCREEN_BRIGHTNESS level is not touched.
        Settings.System.putInt(CommonDependencies.application.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, if (isChecked) Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC else Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
        CommonDependencies.updateManager.startFastUpdateLoop()
    }

    fun isAdaptiveBrightnessActive(): Boolean {
        return try {
            val curBrightnessMode = Settings.System.getInt(CommonDependencies.application.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE)
            // A mode other than automatic or manual throws IllegalStateException, which the catch
            // below does not handle, so it reaches the caller.
            when(curBrightnessMode) {
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC -> true
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL -> false
                else -> throw IllegalStateException("Illegal brightness mode.")

            }
        } catch (e: Settings.SettingNotFoundException) {
            logCrashlyticsAndTimber(e)
            // A missing mode setting is treated as manual.
            false
        }
    }

    fun getCurrentBrightnessPercent(): Int {
        return try {
            // Raw value over the maximum, rounded: 128 of 255 is 50.196, reported as 50.
            val curBrightness = Settings.System.getInt(CommonDependencies.application.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
            ((curBrightness.toFloat() / getMaxBrightness()) * 100f).roundToInt()
        } catch (e: Settings.SettingNotFoundException) {
            logCrashlyticsAndTimber(e)
            // A missing brightness setting reads as 0 percent.
            0
        }
    }

    // Reads the hidden BRIGHTNESS_ON field of PowerManager, falling back to the default maximum
    private fun getMaxBrightness(): Int {
        try {
            val pm = CommonDependencies.application.getSystemService(Context.POWER_SERVICE) as PowerManager
            val clazz: Class<out PowerManager> = pm.javaClass
            // This reflective scan runs again on every call; the result is not cached.
            val fields = clazz.declaredFields
            for (field in fields) {
                if ("BRIGHTNESS_ON" == field.name) {
                    field.isAccessible = true
                    // The first field with that name is returned; a non-Int value makes the cast
                    // throw, which lands in the catch and yields the default.
                    return field[pm] as Int
                }
            }
        } catch (e: Exception) {
            // Cancellation is rethrown instead of being logged and replaced by the default.
            if (e is CancellationException) throw e
            logCrashlyticsAndTimber(e)
        }
        return DEFAULT_MAX_BRIGHTNESS
    }
}
