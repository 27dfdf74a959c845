/*
 * Binds the screen-timeout dialog layout, a ScrollView root holding seven radio buttons, each
 * exposed as a public final field. inflate builds the layout and passes its root to bind, and bind
 * can also be called directly on a view that already exists. bind looks up the seven buttons one
 * after another and builds the binding only when all are present, so no field is ever null. If any
 * button is missing, it throws instead of returning a partial binding.
 */
package com.garbeto.settingswidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garbeto.settingswidget.R;

public final class DialogScreenTimeoutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Fields follow the lexical order of their IDs rather than duration, so 10m comes before 15s and
   * 1m.
   */
  @NonNull
  public final RadioButton timeout10m;

  @NonNull
  public final RadioButton timeout15s;

  @NonNull
  public final RadioButton timeout1m;

  @NonNull
  public final RadioButton timeout2m;

  @NonNull
  public final RadioButton timeout30m;

  @NonNull
  public final RadioButton timeout30s;

  @NonNull
  public final RadioButton timeout5m;

  private DialogScreenTimeoutBinding(@NonNull ScrollView rootView,
      @NonNull RadioButton timeout10m, @NonNull RadioButton timeout15s,
      @NonNull RadioButton timeout1m, @NonNull RadioButton timeout2m,
      @NonNull RadioButton timeout30m, @NonNull RadioButton timeout30s,
      @NonNull RadioButton timeout5m) {
    this.rootView = rootView;
    this.timeout10m = timeout10m;
    this.timeout15s = timeout15s;
    this.timeout1m = timeout1m;
    this.timeout2m = timeout2m;
    this.timeout30m = timeout30m;
    this.timeout30s = timeout30s;
    this.timeout5m = timeout5m;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogScreenTimeoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is returned unattached, and its layout params come from no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScreenTimeoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching; the explicit addView below does it instead, and a
    // null parent with attachToParent true makes that call throw.
    View root = inflater.inflate(R.layout.dialog_screen_timeout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScreenTimeoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    // Lookups run in the same lexical ID order as the fields, which decides which ID is reported
    // when several are missing.
    missingId: {
      id = R.id.timeout_10m;
      RadioButton timeout10m = ViewBindings.findChildViewById(rootView, id);
      if (timeout10m == null) {
        break missingId;
      }

      id = R.id.timeout_15s;
      RadioButton timeout15s = ViewBindings.findChildViewById(rootView, id);
      if (timeout15s == null) {
        break missingId;
      }

      id = R.id.timeout_1m;
      RadioButton timeout1m = ViewBindings.findChildViewById(rootView, id);
      if (timeout1m == null) {
        break missingId;
      }

      id = R.id.timeout_2m;
      RadioButton timeout2m = ViewBindings.findChildViewById(rootView, id);
      if (timeout2m == null) {
        break missingId;
      }

      id = R.id.timeout_30m;
      RadioButton timeout30m = ViewBindings.findChildViewById(rootView, id);
      if (timeout30m == null) {
        break missingId;
      }

      id = R.id.timeout_30s;
      RadioButton timeout30s = ViewBindings.findChildViewById(rootView, id);
      if (timeout30s == null) {
        break missingId;
      }

      id = R.id.timeout_5m;
      RadioButton timeout5m = ViewBindings.findChildViewById(rootView, id);
      if (timeout5m == null) {
        break missingId;
      }

      // The cast fails with ClassCastException when rootView is not a ScrollView, even though all
      // seven buttons were found.
      return new DialogScreenTimeoutBinding((ScrollView) rootView, timeout10m, timeout15s, timeout1m,
          timeout2m, timeout30m, timeout30s, timeout5m);
    }
    // id is left at the first failed lookup; for example, with timeout_1m and timeout_5m both
    // missing, the break happens at timeout_1m, so only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
