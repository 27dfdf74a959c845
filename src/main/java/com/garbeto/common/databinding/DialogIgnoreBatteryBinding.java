/*
 * Binds the views of the dialog_ignore_battery layout, whose root is a LinearLayout, to typed
 * fields: a button, a checkbox and a message text view. The inflate overloads inflate the layout
 * and pass its root to bind, which finds the three children by id, throws if any is missing, and
 * otherwise builds the binding through the private constructor.
 */
package com.garbeto.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garbeto.common.R;

public final class DialogIgnoreBatteryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonIgnoreBattery;

  @NonNull
  public final CheckBox ignoreBatteryCheckbox;

  @NonNull
  public final TextView ignoreBatteryMessage;

  private DialogIgnoreBatteryBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonIgnoreBattery, @NonNull CheckBox ignoreBatteryCheckbox,
      @NonNull TextView ignoreBatteryMessage) {
    this.rootView = rootView;
    this.buttonIgnoreBattery = buttonIgnoreBattery;
    this.ignoreBatteryCheckbox = ignoreBatteryCheckbox;
    this.ignoreBatteryMessage = ignoreBatteryMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIgnoreBatteryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root is returned detached and without layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIgnoreBatteryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the check below, which adds root to parent only when asked.
    View root = inflater.inflate(R.layout.dialog_ignore_battery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIgnoreBatteryBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a failed lookup can report its name.
    int id;
    // Lookups run button, checkbox, message; the first one that comes back null skips the rest,
    // and its id is the one reported.
    missingId: {
      id = R.id.button_ignore_battery;
      Button buttonIgnoreBattery = ViewBindings.findChildViewById(rootView, id);
      if (buttonIgnoreBattery == null) {
        break missingId;
      }

      id = R.id.ignore_battery_checkbox;
      CheckBox ignoreBatteryCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (ignoreBatteryCheckbox == null) {
        break missingId;
      }

      id = R.id.ignore_battery_message;
      TextView ignoreBatteryMessage = ViewBindings.findChildViewById(rootView, id);
      if (ignoreBatteryMessage == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind is given a view that is not a
      // LinearLayout.
      return new DialogIgnoreBatteryBinding((LinearLayout) rootView, buttonIgnoreBattery,
          ignoreBatteryCheckbox, ignoreBatteryMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
