/*
 * Starts activities so that a failed launch is logged and then shown to the user instead of
 * crashing. Settings launches go through startActivityWithErrorHandling with a fixed error text.
 * On failure, startErrorActivityOrJustDialog picks how to show the error. An AppCompatActivity
 * gets a dialog fragment. Any other context gets a transparent dialog activity in a fresh task,
 * with the error passed as an extra.
 */
package com.garbeto.common.util

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.garbeto.common.dialogs.ErrorDialogFragment
import com.garbeto.common.dialogs.ErrorText
import com.garbeto.common.dialogs.settingActivityNotFoundErrorText
import com.garbeto.common.dialogs.TransparentErrorDialogActivity

fun startSettingsActivity(context: Context, action: String) = startSettingsActivity(context, Intent(action))

fun startSettingsActivity(context: Context, intent: Intent) =
    startActivityWithErrorHandling(context, intent, settingActivityNotFoundErrorText())

fun startActivityWithErrorHandling(context: Context, intent: Intent, errorText: ErrorText) {

    try {
        // Any Exception is caught here, including a missing activity for an implicit settings
        // intent.
        context.startActivity(intent)
    } catch (exception: Exception) {
        logCrashlyticsAndTimber(exception)
        startErrorActivityOrJustDialog(context, errorText)
    }
}

/**
 * Starts the activity in a new, cleared task that is kept out of the history and the recents.
 */
fun startTransparentDialogActivity(context: Context, intent: Intent) {
    // NEW_TASK is required when starting from a non-activity context. CLEAR_TASK makes the dialog
    // activity the only one in that task.
    intent.addFlags(
        Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_CLEAR_TASK or
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
    )
    context.startActivity(intent)
}

fun startErrorActivityOrJustDialog(context: Context, error: ErrorText) {

    if (context is AppCompatActivity) {
        // Committing a fragment after state is saved throws IllegalStateException, so in that case
        // the error is only reported and no dialog appears.
        if (!context.supportFragmentManager.isStateSaved) {
            ErrorDialogFragment.newInstance(error)
                .show(context.supportFragmentManager, ErrorDialogFragment.FRAGMENT_TAG)
        } else {
            logCrashlyticsAndTimber(ErrorReportingThrowable("Receiving throwable after fragment state saved."))
        }
    } else {
        // Services, receivers and application contexts cannot host fragments, so a separate
        // activity shows the error.
        startTransparentDialogActivity(
            context,
            Intent(context, TransparentErrorDialogActivity::class.java).apply {
                putExtra(
                    TransparentErrorDialogActivity.EXTRA_ERROR,
                    error
                )
            }
        )
    }
}
