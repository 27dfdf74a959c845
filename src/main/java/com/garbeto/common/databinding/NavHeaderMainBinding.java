/*
 * Binds the nav_header_main layout, a LinearLayout root with a header image and two text views, to
 * typed fields. Inflation runs through the two inflate overloads into bind. bind resolves the
 * three children by id and constructs the binding, or throws NullPointerException naming the first
 * child that is missing.
 */
package com.garbeto.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garbeto.common.R;

public final class NavHeaderMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageviewHeader;

  @NonNull
  public final TextView textviewAppname;

  @NonNull
  public final TextView textviewEmail;

  private NavHeaderMainBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageviewHeader,
      @NonNull TextView textviewAppname, @NonNull TextView textviewEmail) {
    this.rootView = rootView;
    this.imageviewHeader = imageviewHeader;
    this.textviewAppname = textviewAppname;
    this.textviewEmail = textviewEmail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the returned root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the boolean parameter is applied by the addView call
    // below instead.
    View root = inflater.inflate(R.layout.nav_header_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderMainBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a failed lookup can report its name.
    int id;
    // Lookups run image, app name, email; a break skips the remaining lookups and leaves id on the
    // one that failed.
    missingId: {
      id = R.id.imageview_header;
      ImageView imageviewHeader = ViewBindings.findChildViewById(rootView, id);
      if (imageviewHeader == null) {
        break missingId;
      }

      id = R.id.textview_appname;
      TextView textviewAppname = ViewBindings.findChildViewById(rootView, id);
      if (textviewAppname == null) {
        break missingId;
      }

      id = R.id.textview_email;
      TextView textviewEmail = ViewBindings.findChildViewById(rootView, id);
      if (textviewEmail == null) {
        break missingId;
      }

      // The root is cast, not looked up, so bind needs a LinearLayout root or throws
      // ClassCastException here.
      return new NavHeaderMainBinding((LinearLayout) rootView, imageviewHeader, textviewAppname,
          textviewEmail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
