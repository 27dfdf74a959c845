/*
 * Binds the brightness dialog layout, a LinearLayout root holding an icon, a mode switch, a seek
 * bar and a value text, each exposed as a public final field. inflate builds the layout,
 * optionally attaches it to a parent, then hands it to bind. bind resolves all four children
 * before the private constructor runs, so a constructed binding never holds a null view. Callers
 * can also call bind directly on a view that already exists.
 */
package com.garbeto.settingswidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garbeto.settingswidget.R;

public final class DialogBrightnessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView brightnessIcon;

  @NonNull
  public final SwitchCompat brightnessModeSwitch;

  @NonNull
  public final AppCompatSeekBar brightnessSeekbar;

  @NonNull
  public final TextView brightnessValue;

  private DialogBrightnessBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView brightnessIcon, @NonNull SwitchCompat brightnessModeSwitch,
      @NonNull AppCompatSeekBar brightnessSeekbar, @NonNull TextView brightnessValue) {
    this.rootView = rootView;
    this.brightnessIcon = brightnessIcon;
    this.brightnessModeSwitch = brightnessModeSwitch;
    this.brightnessSeekbar = brightnessSeekbar;
    this.brightnessValue = brightnessValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBrightnessBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBrightnessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to shape layout params; attachment is left to the explicit addView
    // so that bind always gets the inflated root itself.
    View root = inflater.inflate(R.layout.dialog_brightness, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBrightnessBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.brightness_icon;
      ImageView brightnessIcon = ViewBindings.findChildViewById(rootView, id);
      if (brightnessIcon == null) {
        break missingId;
      }

      id = R.id.brightness_mode_switch;
      SwitchCompat brightnessModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (brightnessModeSwitch == null) {
        break missingId;
      }

      id = R.id.brightness_seekbar;
      AppCompatSeekBar brightnessSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (brightnessSeekbar == null) {
        break missingId;
      }

      id = R.id.brightness_value;
      TextView brightnessValue = ViewBindings.findChildViewById(rootView, id);
      if (brightnessValue == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException after the four
      // lookups have already succeeded.
      return new DialogBrightnessBinding((LinearLayout) rootView, brightnessIcon,
          brightnessModeSwitch, brightnessSeekbar, brightnessValue);
    }
    // id holds the last ID assigned before the break; if the icon and seek bar are both missing,
    // the icon is checked first, so only brightness_icon is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
