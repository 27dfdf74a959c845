/*
 * Top-level factories for the background-popup, camera and flashlight errors, each pairing two
 * string resource ids. JvmName fixes the Java class holding them as ErrorTextKt.
 */
@file:JvmName("ErrorTextKt")

package com.garbeto.settingswidget.dialogs

import com.garbeto.common.dialogs.ErrorText
import com.garbeto.settingswidget.R

/**
 * Each factory returns a fresh title and message pair for ErrorDialogFragment.
 */
fun backgroundPopupsErrorText(): ErrorText = ErrorText(
    titleId = R.string.dialog_error_background_popups_title,
    messageId = R.string.dialog_error_background_popups_message
)

fun cameraAccessErrorText(): ErrorText = ErrorText(
    titleId = R.string.dialog_error_camera_access_title,
    messageId = R.string.dialog_error_camera_access_message
)

fun flashlightErrorText(): ErrorText = ErrorText(
    titleId = R.string.dialog_error_flashlight_title,
    messageId = R.string.dialog_error_flashlight_message
)
