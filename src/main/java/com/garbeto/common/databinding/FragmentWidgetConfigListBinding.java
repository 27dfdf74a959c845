/*
 * Binds the fragment_widget_config_list layout, a FrameLayout root holding one GridView, to a
 * typed object. The inflate overloads inflate the layout and pass the root to bind, which finds
 * the grid by id and throws NullPointerException naming the gridview id if it is absent.
 */
package com.garbeto.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garbeto.common.R;

public final class FragmentWidgetConfigListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final GridView gridview;

  private FragmentWidgetConfigListBinding(@NonNull FrameLayout rootView,
      @NonNull GridView gridview) {
    this.rootView = rootView;
    this.gridview = gridview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWidgetConfigListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWidgetConfigListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, with the parent used only for layout params; attaching happens below
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_widget_config_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWidgetConfigListBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a failed lookup can report its name.
    int id;
    missingId: {
      id = R.id.gridview;
      GridView gridview = ViewBindings.findChildViewById(rootView, id);
      if (gridview == null) {
        break missingId;
      }

      // Casting the root means bind expects a FrameLayout; any other root type throws
      // ClassCastException here.
      return new FragmentWidgetConfigListBinding((FrameLayout) rootView, gridview);
    }
    // Reached only when the grid lookup breaks out, so id is always the gridview id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
