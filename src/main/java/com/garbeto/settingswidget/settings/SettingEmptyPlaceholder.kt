/*
 * Fills an empty widget slot: tapping it does nothing, it is never activated, and it uses a fixed
 * id.
 */
package com.garbeto.settingswidget.settings

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import com.garbeto.common.CommonDependencies
import com.garbeto.settingswidget.R

object SettingEmptyPlaceholder : SettingShortcut() {

    override fun triggerSetting(context: Context) {
        //do nothing
    }

    override fun buildImageDrawable(): Drawable =
        requireNotNull(AppCompatResources.getDrawable(CommonDependencies.application, R.drawable.empty_placeholder))

    override fun buildDisplayName(): String =
        CommonDependencies.application.getString(R.string.setting_empty)

    /**
     * The id comes from the private constant below rather than the base class, so this placeholder
     * is always identified by that same string.
     */
    override val id: String
        get() = ID

    override fun isActivated(): Boolean =
        false

    private const val ID = "item_empty_placeholder"
}
