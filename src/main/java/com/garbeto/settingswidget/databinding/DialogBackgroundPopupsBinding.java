/*
 * Binds the background-popups dialog layout, whose root is a LinearLayout holding a button, a
 * checkbox and a message text, each exposed as a public final field. An instance comes either from
 * inflate, which builds the layout and hands it to bind, or from bind on a view that already
 * exists. bind finds every child before the private constructor runs, so every field is non-null
 * once an instance exists.
 */
package com.garbeto.settingswidget.databinding;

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

import com.garbeto.settingswidget.R;

public final class DialogBackgroundPopupsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button backgroundPopupButton;

  @NonNull
  public final CheckBox backgroundPopupCheckbox;

  @NonNull
  public final TextView backgroundPopupMessage;

  private DialogBackgroundPopupsBinding(@NonNull LinearLayout rootView,
      @NonNull Button backgroundPopupButton, @NonNull CheckBox backgroundPopupCheckbox,
      @NonNull TextView backgroundPopupMessage) {
    this.rootView = rootView;
    this.backgroundPopupButton = backgroundPopupButton;
    this.backgroundPopupCheckbox = backgroundPopupCheckbox;
    this.backgroundPopupMessage = backgroundPopupMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBackgroundPopupsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false yields a detached view with no layout params taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBackgroundPopupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the parent for layout params only, and attaching happens just below;
    // attachToParent true with a null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_background_popups, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBackgroundPopupsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.background_popup_button;
      Button backgroundPopupButton = ViewBindings.findChildViewById(rootView, id);
      if (backgroundPopupButton == null) {
        break missingId;
      }

      id = R.id.background_popup_checkbox;
      CheckBox backgroundPopupCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (backgroundPopupCheckbox == null) {
        break missingId;
      }

      id = R.id.background_popup_message;
      TextView backgroundPopupMessage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundPopupMessage == null) {
        break missingId;
      }

      // This cast throws ClassCastException when rootView is not a LinearLayout, even if all three
      // children were found.
      return new DialogBackgroundPopupsBinding((LinearLayout) rootView, backgroundPopupButton,
          backgroundPopupCheckbox, backgroundPopupMessage);
    }
    // Reached only through a break, so id still names the lookup that failed; for example, with
    // the checkbox absent, the message names background_popup_checkbox.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
