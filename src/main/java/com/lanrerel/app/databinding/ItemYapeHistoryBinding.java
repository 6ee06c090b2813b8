/*
 * Binds the item_yape_history card layout to typed view references. inflate builds the view tree
 * and passes its root to bind, which finds each required child by id and builds the holder, or
 * throws naming the first id it cannot find. getRoot returns that same card.
 */
package com.lanrerel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lanrerel.app.R;

public final class ItemYapeHistoryBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView btnDeleteHistoryItem;

  @NonNull
  public final MaterialCardView itemCard;

  @NonNull
  public final TextView txtItemContent;

  @NonNull
  public final TextView txtItemTitle;

  private ItemYapeHistoryBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView btnDeleteHistoryItem, @NonNull MaterialCardView itemCard,
      @NonNull TextView txtItemContent, @NonNull TextView txtItemTitle) {
    this.rootView = rootView;
    this.btnDeleteHistoryItem = btnDeleteHistoryItem;
    this.itemCard = itemCard;
    this.txtItemContent = txtItemContent;
    this.txtItemTitle = txtItemTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemYapeHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemYapeHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the return value as the item's own root, not the parent, so bind
    // gets the card; parent still supplies layout params.
    View root = inflater.inflate(R.layout.item_yape_history, parent, false);
    // When attachToParent is true, the caller must pass a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemYapeHistoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so after a break it holds the id that was not found; for
    // example, if txtItemContent is absent, the message names that resource.
    missingId: {
      id = R.id.btnDeleteHistoryItem;
      ImageView btnDeleteHistoryItem = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteHistoryItem == null) {
        break missingId;
      }

      // The root is itself the card, so no lookup is made; a root that is not a MaterialCardView
      // fails with ClassCastException.
      MaterialCardView itemCard = (MaterialCardView) rootView;

      id = R.id.txtItemContent;
      TextView txtItemContent = ViewBindings.findChildViewById(rootView, id);
      if (txtItemContent == null) {
        break missingId;
      }

      id = R.id.txtItemTitle;
      TextView txtItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtItemTitle == null) {
        break missingId;
      }

      return new ItemYapeHistoryBinding((MaterialCardView) rootView, btnDeleteHistoryItem,
          itemCard, txtItemContent, txtItemTitle);
    }
    // Reached only through a break, when a required child view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
