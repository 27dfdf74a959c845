/*
 * Base fragment for widget layout screens that copies the widget ids from its fragment argument
 * into a subclass-supplied view model before the Compose container creates its view; argument
 * access is delegated to the constructor's ArgsFragment.
 */
package com.garbeto.common.widget.widgetconfig.layout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garbeto.common.baseviews.ArgsFragment
import com.garbeto.common.baseviews.ComposeContainerFragment
import com.garbeto.common.baseviews.DefaultArgsFragment
import com.garbeto.common.database.CommonWidgetEntity

abstract class CommonWidgetLayoutFragment(
    argsFragmentDelegate: ArgsFragment<WidgetLayoutArg> = DefaultArgsFragment()
): ComposeContainerFragment(), ArgsFragment<WidgetLayoutArg> by argsFragmentDelegate {

    override val isShownWithTopFragment: Boolean = true

    protected abstract val model: CommonWidgetLayoutViewModel<out CommonWidgetEntity, out LayoutUpdateOperation>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // requireNotNull throws IllegalStateException if the argument or its ids are null, and the
        // ids are set before model.onCreateView runs.
        model.widgetIds = requireNotNull(getArg(this)?.widgetIds)
        model.onCreateView()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    fun getWidgetIds(): List<Int> {
        // Unlike onCreateView, a missing argument gives an empty list here rather than an
        // exception.
        return getArg(this)?.widgetIds ?: listOf()
    }

}
