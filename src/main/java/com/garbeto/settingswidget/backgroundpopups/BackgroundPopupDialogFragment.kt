/*
 * Shows a dialog that sends the user to a system permission editor to allow background pop-ups,
 * then lets them confirm. The OK button starts hidden and only appears while the checkbox is
 * checked. The checkbox itself starts hidden when the stored argument says so, and pressing the
 * editor button reveals it. Pressing OK hands off to the view model to record the confirmation
 * before dismissing.
 */
package com.garbeto.settingswidget.backgroundpopups

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import com.garbeto.common.CommonDependencies
import com.garbeto.common.baseviews.ArgsFragment
import com.garbeto.common.baseviews.DefaultArgsFragment
import com.garbeto.common.dialogs.AbstractDialogFragment
import com.garbeto.common.util.logCrashlyticsAndTimber
import com.garbeto.common.util.startErrorActivityOrJustDialog
import com.garbeto.common.widget.widgetconfig.colorswitch.applyCompoundButtonColors
import com.garbeto.common.widget.widgetconfig.colorswitch.getPrimaryColor
import com.garbeto.settingswidget.R
import com.garbeto.settingswidget.dialogs.backgroundPopupsErrorText
import com.garbeto.settingswidget.sharedprefs.SharedPreferencesHandler
import java.util.concurrent.CancellationException

class BackgroundPopupDialogFragment(
	argsFragmentDelegate: ArgsFragment<BackgroundPopupDialogArg> = DefaultArgsFragment()
) : AbstractDialogFragment(),
	ArgsFragment<BackgroundPopupDialogArg> by argsFragmentDelegate {
	
	private val model: BackgroundPopupViewModel by viewModels()
	
	companion object {
		const val FRAGMENT_TAG = "BackgroundPopupDialogFragment"
		
		fun newInstance(): BackgroundPopupDialogFragment {
			// Not cancelable, so back presses and outside taps cannot close the dialog; OK is the
			// only way out.
			val dialog = BackgroundPopupDialogFragment().apply {
				isCancelable = false
			}
			
			// Starts with the checkbox hidden, so OK cannot be reached before the editor button
			// has been pressed.
			dialog.putArg(dialog, BackgroundPopupDialogArg(true))
			
			return dialog
		}
	}
	
	override fun showDialog(activity: Activity): AlertDialog {
		val view = activity.layoutInflater.inflate(R.layout.dialog_background_popups, null)
		val dialog = AlertDialog.Builder(activity, R.style.AlertDialogStyle)
			.setTitle(R.string.dialog_background_popups_title)
			.setPositiveButton(R.string.dialog_ok) { dialog, _ ->
				model.onContinue()
				dialog.dismiss()
			}
			.setView(view)
			.show()
		
		val checkbox: CheckBox = view.findViewById(R.id.background_popup_checkbox)
		// A missing argument counts as false, so the checkbox stays visible.
		if (getArg(this)?.hideCheckbox == true) checkbox.visibility = View.GONE
		// Unchecking hides OK again, so confirming needs a checked box.
		checkbox.setOnCheckedChangeListener { _, isChecked ->
			with(dialog.getButton(DialogInterface.BUTTON_POSITIVE)) {
				visibility = if (isChecked) View.VISIBLE else View.GONE
			}
		}
		checkbox.applyCompoundButtonColors()
		
		val button: Button = view.findViewById(R.id.background_popup_button)
		// The background may be null, in which case no tint is applied; SRC_IN replaces its colors
		// with the primary color and keeps its shape.
		button.background?.setColorFilter(
			getPrimaryColor(),
			PorterDuff.Mode.SRC_IN
		)
		button.setOnClickListener {
			// Opens the MIUI per-app permission editor for this package
			try {
				val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
				intent.setClassName(
					"com.miui.securitycenter",
					"com.miui.permcenter.permissions.PermissionsEditorActivity"
				)
				intent.putExtra("extra_pkgname", CommonDependencies.application.packageName)
				activity.startActivity(intent)
			} catch (e: Exception) {
				// Cancellation is rethrown so it is not logged or reported as a failed launch.
				if (e is CancellationException) throw e
				logCrashlyticsAndTimber(e)
				startErrorActivityOrJustDialog(activity, backgroundPopupsErrorText())
			}
			// Runs even when the launch failed, so the user can still confirm after seeing the
			// error.
			checkbox.visibility = View.VISIBLE
			// Later reads of the argument then get false, which keeps the checkbox visible.
			putArg(this, BackgroundPopupDialogArg(false))
		}
		
		// The dialog is already shown here, so `getButton` can return the positive button.
		with(dialog.getButton(DialogInterface.BUTTON_POSITIVE)) {
			setTextColor(SharedPreferencesHandler.readAccentColorInApp())
			visibility = View.GONE
		}
		
		return dialog
	}
}
