/*
 * Binds the views of the activity_main layout, whose root is a DrawerLayout, to typed fields.
 * Either inflate overload inflates the layout and hands the root to bind, which looks up six child
 * views by id and passes them, with the root, to the private constructor. Callers may also call
 * bind directly on a view that is already inflated. Once built, the fields hold fixed references
 * that are never reassigned.
 */
package com.garbeto.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.garbeto.common.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final RelativeLayout contentMain;

  /**
   * Same object as the root returned by getRoot, since bind casts the root rather than looking it
   * up.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout fragmentContainerBottom;

  @NonNull
  public final FrameLayout fragmentContainerTop;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull RelativeLayout contentMain,
      @NonNull DrawerLayout drawerLayout, @NonNull FrameLayout fragmentContainerBottom,
      @NonNull FrameLayout fragmentContainerTop, @NonNull NavigationView navView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.contentMain = contentMain;
    this.drawerLayout = drawerLayout;
    this.fragmentContainerBottom = fragmentContainerBottom;
    this.fragmentContainerTop = fragmentContainerTop;
    this.navView = navView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and leaves attaching to the check below; the parent is still
    // passed so the inflater can build layout params for the root from it.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, which needs a non-null parent for this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a failed lookup can report its name.
    int id;
    // Each lookup sets id first and leaves the block on null, so the exception names the first
    // missing view in this order; with both content_main and toolbar absent, the message names
    // content_main.
    missingId: {
      id = R.id.ad_view_container;
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.content_main;
      RelativeLayout contentMain = ViewBindings.findChildViewById(rootView, id);
      if (contentMain == null) {
        break missingId;
      }

      // The drawer layout is the root itself, so a root that is not a DrawerLayout throws
      // ClassCastException here rather than the missing-view exception.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.fragment_container_bottom;
      FrameLayout fragmentContainerBottom = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerBottom == null) {
        break missingId;
      }

      id = R.id.fragment_container_top;
      FrameLayout fragmentContainerTop = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerTop == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityMainBinding((DrawerLayout) rootView, adViewContainer, contentMain,
          drawerLayout, fragmentContainerBottom, fragmentContainerTop, navView, toolbar);
    }
    // Only reached through a break, when id holds the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
