/*
 * Wraps the views of the dialog_compatibility layout so callers reach its three MaterialButton
 * children and one ImageView through typed fields instead of repeated lookups. Either inflate
 * overload creates the view tree and hands it to bind, which finds every child, casts the root to
 * LinearLayout and builds the instance; bind can also be called directly on an already inflated
 * tree. A missing child stops construction with a NullPointerException naming that child, so a
 * returned binding never holds a null view.
 */
package com.lanrerel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lanrerel.app.R;

/** Binding view for dialog_compatibility.xml. */
public final class DialogCompatibilityBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnAutostart;

  @NonNull
  public final MaterialButton btnBatteryOptimization;

  @NonNull
  public final ImageView btnCloseCompatibility;

  @NonNull
  public final MaterialButton btnOtherPermissions;

  /**
   * Private, so an instance can only come from bind, which has already checked each argument for
   * null.
   */
  private DialogCompatibilityBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnAutostart, @NonNull MaterialButton btnBatteryOptimization,
      @NonNull ImageView btnCloseCompatibility, @NonNull MaterialButton btnOtherPermissions) {
    this.rootView = rootView;
    this.btnAutostart = btnAutostart;
    this.btnBatteryOptimization = btnBatteryOptimization;
    this.btnCloseCompatibility = btnCloseCompatibility;
    this.btnOtherPermissions = btnOtherPermissions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCompatibilityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCompatibilityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters from parent
    // without adding the view; a true attachToParent then adds it below, which needs a non-null
    // parent or addView throws.
    View root = inflater.inflate(R.layout.dialog_compatibility, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCompatibilityBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // A break leaves this block with id still set to the lookup that failed, and that id is turned
    // into a name after the block.
    missingId: {
      id = R.id.btnAutostart;
      MaterialButton btnAutostart = ViewBindings.findChildViewById(rootView, id);
      if (btnAutostart == null) {
        break missingId;
      }

      id = R.id.btnBatteryOptimization;
      MaterialButton btnBatteryOptimization = ViewBindings.findChildViewById(rootView, id);
      if (btnBatteryOptimization == null) {
        break missingId;
      }

      id = R.id.btnCloseCompatibility;
      ImageView btnCloseCompatibility = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseCompatibility == null) {
        break missingId;
      }

      id = R.id.btnOtherPermissions;
      MaterialButton btnOtherPermissions = ViewBindings.findChildViewById(rootView, id);
      if (btnOtherPermissions == null) {
        break missingId;
      }

      // The cast runs only after all four children are found; a root that is not a LinearLayout
      // throws ClassCastException here.
      return new DialogCompatibilityBinding((LinearLayout) rootView, btnAutostart,
          btnBatteryOptimization, btnCloseCompatibility, btnOtherPermissions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
