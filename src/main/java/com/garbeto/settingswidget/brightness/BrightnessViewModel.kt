/*
 * Mirrors the system screen brightness and brightness-mode settings into three LiveData values for
 * the brightness dialog. On creation it registers one ContentObserver on both setting URIs and
 * reads the current values, each through SettingBrightness. A change to either setting reloads all
 * three, and onCleared removes the observer, so the registration lasts as long as the model.
 */
package com.garbeto.settingswidget.brightness

import android.content.ContentResolver
import android.database.ContentObserver
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garbeto.common.CommonDependencies
import com.garbeto.settingswidget.settings.SettingBrightness

class BrightnessViewModel: ViewModel() {

    private val _imageDrawable = MutableLiveData<Drawable>()
    private val _currentBrightnessPercent = MutableLiveData<Int>()
    private val _isAdaptiveBrightnessActive = MutableLiveData<Boolean>()

    val imageDrawable: LiveData<Drawable> get() = _imageDrawable
    val currentBrightnessPercent: LiveData<Int> get() = _currentBrightnessPercent
    val isAdaptiveBrightnessActive: LiveData<Boolean> get() = _isAdaptiveBrightnessActive

    private val contentResolver: ContentResolver = CommonDependencies.application.contentResolver
    /**
     * A Handler on the main looper makes onChange run on the main thread, where assigning
     * LiveData.value is allowed.
     */
    private val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            // Both URIs share this observer and onChange does not check which one changed, so
            // every value is reloaded.
            loadImageDrawable()
            loadCurrentBrightnessPercent()
            loadIsAdaptiveBrightnessActive()
        }

        override fun deliverSelfNotifications(): Boolean = false
    }

    init {
        val uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS)
        val modeUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE)

        // notifyForDescendants is false, so only changes to this exact URI call onChange.
        contentResolver.registerContentObserver(uri, false, observer)
        contentResolver.registerContentObserver(modeUri, false, observer)

        // First read, so the dialog has values before any setting changes.
        loadImageDrawable()
        loadCurrentBrightnessPercent()
        loadIsAdaptiveBrightnessActive()
    }

    override fun onCleared() {
        super.onCleared()

        // One call drops both registrations made in init, since they use the same observer.
        contentResolver.unregisterContentObserver(observer)
    }

    private fun loadImageDrawable() {
        _imageDrawable.value = SettingBrightness.imageDrawable.value
    }

    private fun loadCurrentBrightnessPercent() {
        _currentBrightnessPercent.value = SettingBrightness.getCurrentBrightnessPercent()
    }

    private fun loadIsAdaptiveBrightnessActive() {
        _isAdaptiveBrightnessActive.value = SettingBrightness.isAdaptiveBrightnessActive()
    }
}
