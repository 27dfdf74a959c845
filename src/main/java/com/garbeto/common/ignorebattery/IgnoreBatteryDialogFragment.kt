/*
 * Shows a non-cancelable dialog about battery optimization with a checkbox, an in-layout button
 * that opens the system battery-optimization settings, and a positive button. When the positive
 * button is pressed, the checkbox state goes to the view model, which saves it. Colors come from
 * the theme's primary color and the stored accent color.
 */
package com.garbeto.common.ignorebattery

import android.app.Activity
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import com.garbeto.common.CommonDependencies
import com.garbeto.common.R
import com.garbeto.common.dialogs.AbstractDialogFragment
import com.garbeto.common.util.startSettingsActivity
import com.garbeto.common.widget.widgetconfig.colorswitch.applyCompoundButtonColors
import com.garbeto.common.widget.widgetconfig.colorswitch.getPrimaryColor

class IgnoreBatteryDialogFragment : AbstractDialogFragment() {

    private val model: IgnoreBatteryViewModel by viewModels()

    override fun showDialog(activity: Activity): AlertDialog {
        val view: View = activity.layoutInflater.inflate(R.layout.dialog_ignore_battery, null)
        val checkBox = view.findViewById<CheckBox>(R.id.ignore_battery_checkbox)
        checkBox.applyCompoundButtonColors()
        val dialog = AlertDialog.Builder(activity, R.style.AlertDialogStyle)
            .setTitle(R.string.info_ignore_battery_title)
            .setPositiveButton(R.string.dialog_cancel) { dialogInterface, _ ->
                model.onContinue(checkBox.isChecked)
                dialogInterface.dismiss()
            }
            .setView(view)
            .show()
        // This button is part of the inflated layout rather than the dialog's own buttons, so it
        // keeps the dialog open while the settings screen is shown.
        view.findViewById<Button>(R.id.button_ignore_battery).apply {
            // SRC_IN keeps the drawable's shape but fills it with the primary color.
            background?.setColorFilter(
                getPrimaryColor(),
                PorterDuff.Mode.SRC_IN
            )
            setOnClickListener {
                startSettingsActivity(activity, Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
            }
        }
        // An AlertDialog only returns its buttons after show() has run, so this styling has to
        // follow the builder chain.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(CommonDependencies.prefsHandler.readAccentColorInApp())
        return dialog
    }

    companion object {

        const val FRAGMENT_TAG = "IgnoreBatteryDialogFragment"

        fun newInstance(): IgnoreBatteryDialogFragment =
            IgnoreBatteryDialogFragment().apply { isCancelable = false }
    }
}
