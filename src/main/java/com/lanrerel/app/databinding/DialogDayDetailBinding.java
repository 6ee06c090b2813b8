/*
 * Binds the dialog_day_detail layout: a close ImageView, a RecyclerView and four TextViews inside
 * a LinearLayout root. inflate creates the tree from R.layout.dialog_day_detail and delegates to
 * bind, which resolves the six children in a fixed order and returns a binding only when all are
 * present. The fields are final, so a binding always points at the tree it was built from; a new
 * tree needs a new bind or inflate call.
 */
package com.lanrerel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrerel.app.R;

/** Binding view for dialog_day_detail.xml. */
public final class DialogDayDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnCloseDayDetail;

  @NonNull
  public final RecyclerView rvDayDetail;

  @NonNull
  public final TextView txtDayDetailCount;

  @NonNull
  public final TextView txtDayDetailSubtitle;

  @NonNull
  public final TextView txtDayDetailTitle;

  @NonNull
  public final TextView txtDayDetailTotal;

  private DialogDayDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnCloseDayDetail, @NonNull RecyclerView rvDayDetail,
      @NonNull TextView txtDayDetailCount, @NonNull TextView txtDayDetailSubtitle,
      @NonNull TextView txtDayDetailTitle, @NonNull TextView txtDayDetailTotal) {
    this.rootView = rootView;
    this.btnCloseDayDetail = btnCloseDayDetail;
    this.rvDayDetail = rvDayDetail;
    this.txtDayDetailCount = txtDayDetailCount;
    this.txtDayDetailSubtitle = txtDayDetailSubtitle;
    this.txtDayDetailTitle = txtDayDetailTitle;
    this.txtDayDetailTotal = txtDayDetailTotal;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers can use LinearLayout methods
   * on the root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDayDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the flag must stay false, because the three-argument form would call
    // addView on null.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDayDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_day_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads end here, so inflated trees and trees bound directly pass through the
    // same set of checks.
    return bind(root);
  }

  @NonNull
  public static DialogDayDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Lookups run alphabetically by ID; if both rvDayDetail and txtDayDetailTitle are absent, only
    // rvDayDetail is reported, because the block exits at the first null and later IDs are never
    // tried.
    missingId: {
      id = R.id.btnCloseDayDetail;
      ImageView btnCloseDayDetail = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseDayDetail == null) {
        break missingId;
      }

      id = R.id.rvDayDetail;
      // findChildViewById searches below rootView and skips the root itself, so an ID set on the
      // root does not satisfy this lookup.
      RecyclerView rvDayDetail = ViewBindings.findChildViewById(rootView, id);
      if (rvDayDetail == null) {
        break missingId;
      }

      id = R.id.txtDayDetailCount;
      TextView txtDayDetailCount = ViewBindings.findChildViewById(rootView, id);
      if (txtDayDetailCount == null) {
        break missingId;
      }

      id = R.id.txtDayDetailSubtitle;
      TextView txtDayDetailSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtDayDetailSubtitle == null) {
        break missingId;
      }

      id = R.id.txtDayDetailTitle;
      TextView txtDayDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtDayDetailTitle == null) {
        break missingId;
      }

      id = R.id.txtDayDetailTotal;
      TextView txtDayDetailTotal = ViewBindings.findChildViewById(rootView, id);
      if (txtDayDetailTotal == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null, so each @NonNull field receives a real
      // view.
      return new DialogDayDetailBinding((LinearLayout) rootView, btnCloseDayDetail, rvDayDetail,
          txtDayDetailCount, txtDayDetailSubtitle, txtDayDetailTitle, txtDayDetailTotal);
    }
    // getResourceName yields the package:type/entry form, so a missing list reads "Missing
    // required view with ID: com.lanrerel.app:id/rvDayDetail".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
