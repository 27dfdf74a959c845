/*
 * Shows a grid of widget configuration entries whose list comes from a flow supplied by the
 * subclass. onCreateView starts collecting that flow on the view lifecycle; each emission replaces
 * the shared listItems and tells the adapter to redraw. onViewCreated installs the adapter and
 * makes the fragment the click listener. The adapter reads listItems on every call and leaves
 * layout and binding of each entry to the subclass hooks.
 */
package com.garbeto.common.widget.widgetconfig

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import androidx.annotation.LayoutRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.garbeto.common.baseviews.ViewBindingFragment
import com.garbeto.common.databinding.FragmentWidgetConfigListBinding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

abstract class WidgetConfigListFragment: ViewBindingFragment<FragmentWidgetConfigListBinding>(),
    AdapterView.OnItemClickListener {

    private var listItems: List<WidgetConfigListItem> = emptyList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        with(viewLifecycleOwner) {
            lifecycleScope.launch {
                // Collection runs only while the view is at least STARTED, so the flow is
                // collected again after each restart.
                getListItems().flowWithLifecycle(lifecycle, Lifecycle.State.STARTED).collect { listItems ->
                    this@WidgetConfigListFragment.listItems = listItems
                    (viewBinding.gridview.adapter as? WidgetButtonAdapter)?.notifyDataSetChanged()
                    viewBinding.gridview.invalidate()
                }
            }
        }
        // The parent builds the view, presumably through inflateBinding below.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun inflateBinding(inflater: LayoutInflater) =
        FragmentWidgetConfigListBinding.inflate(inflater)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.gridview.apply {
            adapter = WidgetButtonAdapter()
            onItemClickListener = this@WidgetConfigListFragment
        }
    }

    protected abstract fun getListItems(): Flow<List<WidgetConfigListItem>>
    @LayoutRes
    protected abstract fun getListItemLayoutId(): Int
    protected abstract fun setUpListItem(listItem: View, itemId: Int, itemTitle: String)

    private inner class WidgetButtonAdapter : BaseAdapter() {

        override fun getCount() = listItems.size
        override fun getItem(position: Int) = listItems[position]
        // Each entry's own id serves as the adapter id, so the click listener receives it as its
        // id argument.
        override fun getItemId(position: Int) = listItems[position].id.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled view is rebound, not re-inflated.
            val view = convertView ?: requireActivity().layoutInflater.inflate(getListItemLayoutId(), null)
            setUpListItem(view, getItemId(position).toInt(), listItems[position].title)
            return view
        }
    }
}
