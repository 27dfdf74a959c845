/*
 * Base fragment that inflates a view binding in onCreateView, serves it as the view root and drops
 * it in onDestroyView. The binding can only be read while the view exists.
 */
package com.garbeto.common.baseviews

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

abstract class ViewBindingFragment<T : ViewBinding> : Fragment() {

    /**
     * Stays non-null only from onCreateView until onDestroyView.
     */
    private var _viewBinding: T? = null
    val viewBinding: T get() = _viewBinding
        ?: throw IllegalArgumentException("viewBinding cannot be accessed before onCreateView or after onDestroyView")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _viewBinding = inflateBinding(inflater)
        return viewBinding.root
    }

    override fun onDestroyView() {
        // Clearing the reference before super releases the binding's views when the view is
        // destroyed.
        _viewBinding = null
        super.onDestroyView()
    }

    abstract fun inflateBinding(inflater: LayoutInflater): T
}
