/*
 * Factory functions that each return a new ErrorText with a fixed pair of title and message string
 * resources. Each one covers one error case: billing disconnected, billing details null, invalid
 * billing response, an unexpected error, or a settings activity not found.
 */
@file:JvmName("ErrorTextKt")

package com.garbeto.common.dialogs

import com.garbeto.common.R

fun billingDisconnectedErrorText(): ErrorText = ErrorText(
    titleId = R.string.dialog_error_billing_disconnected_title,
    messageId = R.string.dialog_error_billing_disconnected_message
)

fun billingDetailsNullErrorText(): ErrorText = ErrorText(
    titleId = R.string.dialog_error_billing_details_null_title,
    messageId = R.string.dialog_error_billing_details_null_message
)

fun billingResponseInvalidErrorText(): ErrorText = ErrorText(
    titleId = R.string.dialog_error_billing_response_invalid_title,
    messageId = R.string.dialog_error_billing_response_invalid_message
)

fun unexpectedErrorText(): ErrorText = ErrorText(
    titleId = R.string.dialog_error_unexpected_title,
    messageId = R.string.dialog_error_unexpected_message
)

/**
 * The resource names here say "activity" rather than "setting activity".
 */
fun settingActivityNotFoundErrorText(): ErrorText = ErrorText(
    titleId = R.string.dialog_error_activity_title,
    messageId = R.string.dialog_error_activity_message
)
