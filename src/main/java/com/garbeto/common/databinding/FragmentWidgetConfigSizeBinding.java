/*
 * Binds the fragment_widget_config_size layout, a FrameLayout root with two number pickers and two
 * text views, to typed fields. The inflate overloads inflate the layout and pass the root to bind.
 * bind looks up each child by id in declaration order, then either builds the binding through the
 * private constructor or throws NullPointerException naming the first id it could not find.
 */
package com.garbeto.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garbeto.common.R;

public final class FragmentWidgetConfigSizeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NumberPicker columnCountPicker;

  @NonNull
  public final TextView freeCapacity;

  @NonNull
  public final TextView freeCapacityHint;

  @NonNull
  public final NumberPicker rowCountPicker;

  private FragmentWidgetConfigSizeBinding(@NonNull FrameLayout rootView,
      @NonNull NumberPicker columnCountPicker, @NonNull TextView freeCapacity,
      @NonNull TextView freeCapacityHint, @NonNull NumberPicker rowCountPicker) {
    this.rootView = rootView;
    this.columnCountPicker = columnCountPicker;
    this.freeCapacity = freeCapacity;
    this.freeCapacityHint = freeCapacityHint;
    this.rowCountPicker = rowCountPicker;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWidgetConfigSizeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWidgetConfigSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_widget_config_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWidgetConfigSizeBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a failed lookup can report its name.
    int id;
    // The order here decides the reported id: if free_capacity and row_count_picker are both
    // absent, the message names free_capacity, since its break skips the row lookup.
    missingId: {
      id = R.id.column_count_picker;
      // The generic lookup casts to the declared type, so a view under this id that is not a
      // NumberPicker throws ClassCastException instead of breaking out.
      NumberPicker columnCountPicker = ViewBindings.findChildViewById(rootView, id);
      if (columnCountPicker == null) {
        break missingId;
      }

      id = R.id.free_capacity;
      TextView freeCapacity = ViewBindings.findChildViewById(rootView, id);
      if (freeCapacity == null) {
        break missingId;
      }

      id = R.id.free_capacity_hint;
      TextView freeCapacityHint = ViewBindings.findChildViewById(rootView, id);
      if (freeCapacityHint == null) {
        break missingId;
      }

      id = R.id.row_count_picker;
      NumberPicker rowCountPicker = ViewBindings.findChildViewById(rootView, id);
      if (rowCountPicker == null) {
        break missingId;
      }

      return new FragmentWidgetConfigSizeBinding((FrameLayout) rootView, columnCountPicker,
          freeCapacity, freeCapacityHint, rowCountPicker);
    }
    // getResourceName gives the package-qualified type and entry name of the missing id for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
