/*
 * Fits the shared size-define screen to this module by supplying its
 * WidgetConfigSizeDefineViewModel and its continue and save menu resources.
 */
package com.garbeto.settingswidget.widget.widgetconfig.size

import androidx.fragment.app.viewModels
import com.garbeto.common.widget.widgetconfig.size.CommonWidgetConfigSizeDefineFragment
import com.garbeto.settingswidget.R

class WidgetConfigSizeDefineFragment : CommonWidgetConfigSizeDefineFragment() {

    companion object {
        const val FRAGMENT_TAG = "WidgetConfigSizeDefineFragment"

        fun newInstance() = WidgetConfigSizeDefineFragment()
    }

    /**
     * viewModels() creates the model lazily and scopes it to this fragment.
     */
    override val model: WidgetConfigSizeDefineViewModel by viewModels()

    override val continueMenu: Int = R.menu.continue_menu

    override val saveMenu: Int = R.menu.save_menu

    /**
     * Returns false for every id, so no extra menu item is handled here.
     */
    override fun handleAdditionalItem(id: Int): Boolean = false
}
