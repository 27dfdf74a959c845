/*
 * Builds the timeout chooser from a view binding. Each button is paired with a timeout in
 * milliseconds and checked against the stored value. Its click listener writes that value through
 * SettingScreenTimeout and then dismisses the dialog. TransparentScreenTimeoutDialogActivity shows
 * it under FRAGMENT_TAG.
 */
package com.garbeto.settingswidget.dialogs

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.garbeto.common.dialogs.AbstractDialogFragment
import com.garbeto.common.widget.widgetconfig.colorswitch.applyCompoundButtonColors
import com.garbeto.settingswidget.R
import com.garbeto.settingswidget.databinding.DialogScreenTimeoutBinding
import com.garbeto.settingswidget.settings.SettingScreenTimeout

/**
 * Lists the screen timeouts to choose from, with the current one checked. A choice is written at
 * once and closes the dialog.
 */
class ScreenTimeoutDialogFragment : AbstractDialogFragment() {

    override fun showDialog(activity: Activity): AlertDialog {
        val binding = DialogScreenTimeoutBinding.inflate(activity.layoutInflater)
        // The values run from 15 000 ms (15 s) to 1 800 000 ms (30 min). A new timeout needs both
        // a button in the layout and a pair here.
        val timeoutButtons = listOf(
            binding.timeout15s to 15_000,
            binding.timeout30s to 30_000,
            binding.timeout1m to 60_000,
            binding.timeout2m to 120_000,
            binding.timeout5m to 300_000,
            binding.timeout10m to 600_000,
            binding.timeout30m to 1_800_000
        )
        // A current timeout that is not in the list leaves every button unchecked.
        val currentTimeoutMillis = SettingScreenTimeout.getTimeoutMillis()
        timeoutButtons.forEach { (button, timeoutMillis) ->
            button.applyCompoundButtonColors()
            // For a stored 60 000 ms, only timeout1m is checked.
            button.isChecked = timeoutMillis == currentTimeoutMillis
            button.setOnClickListener {
                SettingScreenTimeout.setScreenTimeout(timeoutMillis)
                dismiss()
            }
        }

        // show() both displays the dialog and returns it.
        return AlertDialog.Builder(activity, R.style.AlertDialogStyle)
            .setTitle(R.string.dialog_screen_timeout_title)
            .setView(binding.root)
            .show()
    }

    companion object {
        /**
         * The tag TransparentScreenTimeoutDialogActivity uses when adding the dialog.
         */
        const val FRAGMENT_TAG = "ScreenTimeoutDialogFragment"

        fun newInstance() = ScreenTimeoutDialogFragment()
    }
}
