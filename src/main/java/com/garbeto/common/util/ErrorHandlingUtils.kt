package com.garbeto.common.util

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.garbeto.common.dialogs.ErrorText
import com.garbeto.common.dialogs.unexpectedErrorText
import java.util.concurrent.CancellationException
import timber.log.Timber

/*
 * Logs the throwable to Crashlytics and Timber.
 */
fun logCrashlyticsAndTimber(throwable: Throwable) {
    FirebaseCrashlytics.getInstance().recordException(throwable)
    Timber.e(throwable)
}
/**
 * Logs an [ErrorReportingThrowable] to Crashlytics and Timber.
 */
fun logCrashlyticsAndTimber(throwable: ErrorReportingThrowable) {
    FirebaseCrashlytics.getInstance().recordException(throwable)
    Timber.e(throwable)
}

/*
 * Executes the block and logs to Crashlytics and Timber in case of an exception.
 */
inline fun <T> runWithSilentErrorHandling(fallBackReturn: T, block: () -> T) =
    try {
        block()
    } catch (exception: Exception) {
        // Rethrown so coroutine cancellation keeps propagating instead of being logged and
        // replaced by fallBackReturn.
        if (exception is CancellationException) throw exception
        logCrashlyticsAndTimber(exception)
        fallBackReturn
    }

/*
 * Executes the block and in case of an exception logs to Crashlytics and Timber
 * and shows the user an error message.
 */
inline fun runWithErrorDialogHandling(
    context: Context,
    errorText: ErrorText = unexpectedErrorText(),
    block: () -> Unit
) =
    try {
        block()
    } catch (exception: Exception) {
        // Same rethrow: a cancelled coroutine must not log or show an error dialog.
        if (exception is CancellationException) throw exception
        logCrashlyticsAndTimber(exception)
        startErrorActivityOrJustDialog(context, errorText)
    }

/*
 * Same as above but suspending.
 */
suspend inline fun runWithErrorDialogHandlingSuspend(
    context: Context,
    errorText: ErrorText = unexpectedErrorText(),
    block: suspend () -> Unit
) {
    try {
        block()
    } catch (exception: Exception) {
        // Cancellation thrown inside the suspending block must reach the caller, not trigger a
        // dialog.
        if (exception is CancellationException) throw exception
        logCrashlyticsAndTimber(exception)
        startErrorActivityOrJustDialog(context, errorText)
    }
}
