/*
 * Shows a brightness dialog whose seekbar, level text, icon and adaptive-mode switch follow
 * BrightnessViewModel through LiveData observers, while user input on the seekbar and switch goes
 * straight to the SettingBrightness listener and not to the model. Views are found once in
 * showDialog and kept in nullable fields that the observer lambdas read. The in-app accent color
 * from SharedPreferencesHandler tints the seekbar and the OK button.
 */
package com.garbeto.settingswidget.brightness

import android.app.Activity
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.garbeto.common.dialogs.AbstractDialogFragment
import com.garbeto.settingswidget.R
import com.garbeto.settingswidget.settings.SettingBrightness
import com.garbeto.settingswidget.sharedprefs.SharedPreferencesHandler
import com.garbeto.settingswidget.widget.widgetconfig.colorswitch.applySwitchColors

class BrightnessDialogFragment : AbstractDialogFragment() {

    /**
     * Scoped to this fragment by viewModels(), so the model and its settings observer live as long
     * as the fragment's ViewModelStore.
     */
    private val model: BrightnessViewModel by viewModels()

    /**
     * Kept as fields so the observer lambdas below can reach the views; they stay null until
     * showDialog runs.
     */
    private var icon: ImageView? = null
    private var seekbar: SeekBar? = null
    private var levelTextView: TextView? = null
    private var modeSwitch: SwitchCompat? = null

    override fun showDialog(activity: Activity): AlertDialog {
        val v = activity.layoutInflater.inflate(R.layout.dialog_brightness, null)
        icon = v.findViewById(R.id.brightness_icon)
        seekbar = v.findViewById(R.id.brightness_seekbar)
        // Drags go to SettingBrightness, not the model; the model only sees the new value once the
        // system setting changes and its content observer fires.
        seekbar?.setOnSeekBarChangeListener(SettingBrightness)
        // SRC_IN keeps the drawable's shape but paints it entirely in the accent color.
        seekbar?.progressDrawable?.setColorFilter(SharedPreferencesHandler.readAccentColorInApp(), PorterDuff.Mode.SRC_IN)
        seekbar?.thumb?.setColorFilter(SharedPreferencesHandler.readAccentColorInApp(), PorterDuff.Mode.SRC_IN)
        levelTextView = v.findViewById(R.id.brightness_value)
        modeSwitch = v.findViewById(R.id.brightness_mode_switch)
        modeSwitch?.setOnCheckedChangeListener(SettingBrightness)
        modeSwitch?.let { applySwitchColors(it) }

        val imageDrawableObserver = Observer<Drawable> { imageDrawable -> icon?.setImageDrawable(imageDrawable) }
        // With the fragment as lifecycle owner, LiveData hands over its latest value once the
        // fragment is started, so the views are filled without a separate first read.
        this.model.imageDrawable.observe(this, imageDrawableObserver)

        // Progress is the percent minus one, so 1% puts the thumb at 0 and 50% at 49, while the
        // text shows the percent itself.
        val currentBrightnessPercentObserver = Observer<Int> { brightness ->
            seekbar?.progress = brightness - 1
            levelTextView?.text = getString(R.string.dialog_brightness_level_value, brightness.toString())
        }
        this.model.currentBrightnessPercent.observe(this, currentBrightnessPercentObserver)

        // Setting isChecked from code also calls the SettingBrightness checked-change listener
        // whenever the state actually flips.
        val isAdaptiveBrightnessActiveObserver = Observer<Boolean> { isAdaptiveBrightnessActive -> modeSwitch?.isChecked = isAdaptiveBrightnessActive }
        this.model.isAdaptiveBrightnessActive.observe(this, isAdaptiveBrightnessActiveObserver)

        return AlertDialog.Builder(activity, R.style.AlertDialogStyle)
            .setTitle(R.string.dialog_brightness_title)
            .setPositiveButton(
                R.string.dialog_ok
            ) { dialog, _ -> dialog.dismiss() }
            .setView(v)
            .show().apply {
                // getButton only returns the button after the dialog has been shown, so the tint
                // is applied on the result of show().
                getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                    SharedPreferencesHandler.readAccentColorInApp()
                )
            }
    }

    companion object {
        const val FRAGMENT_TAG = "BrightnessDialogFragment"

        fun newInstance() = BrightnessDialogFragment()
    }
}
