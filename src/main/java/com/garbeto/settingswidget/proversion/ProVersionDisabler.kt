package com.garbeto.settingswidget.proversion

import com.garbeto.common.CommonDependencies
import com.garbeto.common.proversion.CommonProVersionDisabler
import com.garbeto.settingswidget.database.WidgetDaoDelegate
import com.garbeto.settingswidget.sharedprefs.SharedPreferencesHandler
import com.garbeto.settingswidget.widget.widgetconfig.layout.IconFrame
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Sets this app's pro-only values back to free ones once the pro version is lost: the icon frame
 * fallback, and in every stored widget the background alpha and the pro icon frames.
 */
internal class ProVersionDisabler(private val widgetDaoDelegate: WidgetDaoDelegate) :
    CommonProVersionDisabler(SharedPreferencesHandler) {

    override fun customDisableProVersion() {
        if (isProIconFrame(SharedPreferencesHandler.readIconFrameFallback())) {
            SharedPreferencesHandler.saveIconFrameFallback(SharedPreferencesHandler.DEFAULT_ICON_FRAME)
        }
        // The base class has already saved the free background alpha as fallback.
        val backgroundAlpha = SharedPreferencesHandler.readBackgroundAlphaFallback()

        // The database must not be used on the main thread.
        MainScope().launch(Dispatchers.IO) {
            widgetDaoDelegate.getAll().first().forEach { widget ->
                widgetDaoDelegate.update(
                    widget.copy(
                        backgroundAlpha = backgroundAlpha,
                        iconFrame = if (isProIconFrame(IconFrame.fromInt(widget.iconFrame))) {
                            SharedPreferencesHandler.DEFAULT_ICON_FRAME.value
                        } else {
                            widget.iconFrame
                        }
                    )
                )
            }
            CommonDependencies.updateManager.updateAllWidgets()
        }
    }

    private fun isProIconFrame(iconFrame: IconFrame) =
        iconFrame == IconFrame.SLIGHTLY_ROUNDED || iconFrame == IconFrame.ROUNDED
}
