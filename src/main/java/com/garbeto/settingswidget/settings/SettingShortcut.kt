/*
 * Forms the base of every shortcut item. It exposes the icon, label and active flag as read-only
 * StateFlows backed by private mutable flows. Each flow is created on first access from the
 * subclass's build and isActivated methods. trigger counts the action in shared preferences and
 * then runs the subclass's triggerSetting inside error-dialog handling. update rebuilds the label
 * and flag, rebuilds the icon only if either changed, and reports which happened.
 */
package com.garbeto.settingswidget.settings

import android.content.Context
import android.graphics.drawable.Drawable

import com.garbeto.common.dialogs.settingActivityNotFoundErrorText
import com.garbeto.common.items.Item
import com.garbeto.common.update.UpdateResult
import com.garbeto.common.util.runWithErrorDialogHandling
import com.garbeto.settingswidget.sharedprefs.SharedPreferencesHandler

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

abstract class SettingShortcut : Item {

    /**
     * The id is the runtime class's simple name; SettingShortcutHolder keys its registry by it.
     */
    override val id = this.javaClass.simpleName

    /**
     * Because it is lazy, buildImageDrawable runs on first read rather than in the base
     * constructor, when subclass state may not be set yet.
     */
    private val mutableImageDrawable by lazy {
        MutableStateFlow(buildImageDrawable())
    }
    override val imageDrawable: StateFlow<Drawable> by lazy {
        mutableImageDrawable.asStateFlow()
    }

    private val mutableDisplayName by lazy {
        MutableStateFlow(buildDisplayName())
    }
    override val displayName: StateFlow<String> by lazy {
        mutableDisplayName.asStateFlow()
    }

    private val mutableIsActive by lazy {
        MutableStateFlow(isActivated())
    }
    override val isActive: StateFlow<Boolean> by lazy {
        mutableIsActive.asStateFlow()
    }

    /**
     * Defaults to true; subclasses such as SettingVolume override it with a platform check.
     */
    open val isSupported: Boolean = true

    override fun trigger(context: Context) {
        // Reads the stored counter, adds one and saves it before the setting runs; the read and
        // the write are separate calls.
        SharedPreferencesHandler.readActionsSinceLastInterstitial().inc()
            .let(SharedPreferencesHandler::saveActionsSinceLastInterstitial)
        // Failures from triggerSetting go to runWithErrorDialogHandling along with the
        // setting-activity-not-found text.
        runWithErrorDialogHandling(context, settingActivityNotFoundErrorText()) { triggerSetting(context) }
    }

    protected abstract fun triggerSetting(context: Context)

    override fun update(): UpdateResult {
        // Previous values are read before the flows are overwritten; on a first call, this read
        // creates the lazy flow, so the comparison sees two freshly built values.
        val prevDisplayName = displayName.value
        mutableDisplayName.value = buildDisplayName()
        val prevIsActive = isActive.value
        mutableIsActive.value = isActivated()
        // Example: a label going from "30s" to "1m" rebuilds the icon and returns ChangesUpdated,
        // while an unchanged label and flag return NoUpdateNeeded without touching the icon.
        return if (prevDisplayName != displayName.value || prevIsActive != isActive.value) {
            mutableImageDrawable.value = buildImageDrawable()
            UpdateResult.ChangesUpdated
        } else {
            UpdateResult.NoUpdateNeeded
        }
    }

    protected abstract fun buildImageDrawable(): Drawable

    protected abstract fun buildDisplayName(): String

    protected abstract fun isActivated(): Boolean

    companion object {
        const val SETTING_DISABLED = 0
        const val SETTING_ENABLED = 1
    }
}
