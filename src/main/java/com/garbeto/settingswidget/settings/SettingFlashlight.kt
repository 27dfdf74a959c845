/*
 * Toggles the camera torch from a widget shortcut. The on/off state is kept in a private flag that
 * triggerSetting flips only after the camera call succeeds, and isActivated reports that flag.
 * Camera access failures and any other errors are logged and shown to the user through separate
 * error texts.
 */
package com.garbeto.settingswidget.settings

import android.content.Context
import android.graphics.drawable.Drawable
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager
import androidx.appcompat.content.res.AppCompatResources
import com.garbeto.common.CommonDependencies
import com.garbeto.common.util.logCrashlyticsAndTimber
import com.garbeto.common.util.startErrorActivityOrJustDialog
import com.garbeto.settingswidget.R
import com.garbeto.settingswidget.dialogs.cameraAccessErrorText
import com.garbeto.settingswidget.dialogs.flashlightErrorText
import java.util.concurrent.CancellationException

object SettingFlashlight : SettingShortcut() {

    override fun triggerSetting(context: Context) {
        CommonDependencies.updateManager.startFastUpdateLoop()
        val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            // The first camera ID is used; an empty list throws an index exception that the
            // generic catch turns into the flashlight error.
            val cameraId = cameraManager.cameraIdList[0]
            cameraManager.setTorchMode(cameraId, !enabled)
            // The flag flips only after setTorchMode returns, so a failed call leaves the stored
            // state unchanged.
            enabled = !enabled
        } catch (e: CameraAccessException) {
            logCrashlyticsAndTimber(e)
            startErrorActivityOrJustDialog(context, cameraAccessErrorText())
        } catch (e: Exception) {
            // Cancellation is rethrown instead of being shown as a flashlight error.
            if (e is CancellationException) throw e
            logCrashlyticsAndTimber(e)
            startErrorActivityOrJustDialog(context, flashlightErrorText())
        }
    }

    override fun buildImageDrawable(): Drawable =
        requireNotNull(AppCompatResources.getDrawable(CommonDependencies.application, R.drawable.ic_highlight_24px))

    override fun buildDisplayName(): String =
        CommonDependencies.application.getString(R.string.setting_flashlight)

    /**
     * Starts as off and changes only through triggerSetting; it is not read back from the camera.
     */
    private var enabled = false

    override fun isActivated(): Boolean =
        enabled
}
