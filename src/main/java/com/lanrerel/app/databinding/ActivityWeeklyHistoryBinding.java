/*
 * Binds the activity_weekly_history layout, a LinearLayout root holding an ImageView and a
 * RecyclerView, to two typed fields. Inflating always ends in bind, which looks up both children
 * and throws, naming the first one missing, if either is absent.
 */
package com.lanrerel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrerel.app.R;

public final class ActivityWeeklyHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBackWeekly;

  @NonNull
  public final RecyclerView rvWeekly;

  /**
   * Private; bind calls it only after both lookups have returned a view.
   */
  private ActivityWeeklyHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnBackWeekly, @NonNull RecyclerView rvWeekly) {
    this.rootView = rootView;
    this.btnBackWeekly = btnBackWeekly;
    this.rvWeekly = rvWeekly;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWeeklyHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWeeklyHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so it returns the new root; the root is added to parent
    // afterwards only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_weekly_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWeeklyHistoryBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnBackWeekly;
      ImageView btnBackWeekly = ViewBindings.findChildViewById(rootView, id);
      if (btnBackWeekly == null) {
        break missingId;
      }

      // Checked second, so if both ids are missing the message names btnBackWeekly.
      id = R.id.rvWeekly;
      RecyclerView rvWeekly = ViewBindings.findChildViewById(rootView, id);
      if (rvWeekly == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ActivityWeeklyHistoryBinding((LinearLayout) rootView, btnBackWeekly, rvWeekly);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
