/*
 * Binds floating_layout, which has thirteen required views under a LinearLayout root: ImageView
 * and ShapeableImageView buttons, two MaterialCardView containers, a nested LinearLayout, a
 * RecyclerView and four TextViews. Both inflate overloads inflate R.layout.floating_layout and
 * pass the result to bind. bind walks the IDs in alphabetical order and either constructs the
 * binding with every view or throws a NullPointerException for the first ID it cannot find.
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

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.lanrerel.app.R;

/** Binding view for floating_layout.xml. */
public final class FloatingLayoutBinding implements ViewBinding {
  /**
   * The inflated root, distinct from rootFloatingButton, which is a child LinearLayout found by
   * its own ID.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnAddManualFloating;

  @NonNull
  public final ImageView btnCloseFloatingService;

  @NonNull
  public final ImageView btnCloseMiniHistory;

  /**
   * ShapeableImageView extends ImageView, so code that needs only ImageView behaviour can treat
   * this field and imgFloatingLogo like the three plain image fields.
   */
  @NonNull
  public final ShapeableImageView btnVoiceFloating;

  @NonNull
  public final MaterialCardView cardTempNotification;

  @NonNull
  public final ShapeableImageView imgFloatingLogo;

  @NonNull
  public final MaterialCardView miniHistoryCard;

  /**
   * Found below the root by ID like any other child; it may hold further views, but only those
   * whose IDs bind looks up are exposed as fields.
   */
  @NonNull
  public final LinearLayout rootFloatingButton;

  @NonNull
  public final RecyclerView rvMiniHistory;

  @NonNull
  public final TextView txtFloatingTitleHeader;

  @NonNull
  public final TextView txtFloatingTotal;

  @NonNull
  public final TextView txtTempMessage;

  @NonNull
  public final TextView txtTempTitle;

  /**
   * Thirteen children plus the root; several share a type (three ImageViews, two
   * ShapeableImageViews, two cards, four TextViews), so a swapped argument would still compile,
   * and bind's call must keep this exact order.
   */
  private FloatingLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnAddManualFloating, @NonNull ImageView btnCloseFloatingService,
      @NonNull ImageView btnCloseMiniHistory, @NonNull ShapeableImageView btnVoiceFloating,
      @NonNull MaterialCardView cardTempNotification, @NonNull ShapeableImageView imgFloatingLogo,
      @NonNull MaterialCardView miniHistoryCard, @NonNull LinearLayout rootFloatingButton,
      @NonNull RecyclerView rvMiniHistory, @NonNull TextView txtFloatingTitleHeader,
      @NonNull TextView txtFloatingTotal, @NonNull TextView txtTempMessage,
      @NonNull TextView txtTempTitle) {
    this.rootView = rootView;
    this.btnAddManualFloating = btnAddManualFloating;
    this.btnCloseFloatingService = btnCloseFloatingService;
    this.btnCloseMiniHistory = btnCloseMiniHistory;
    this.btnVoiceFloating = btnVoiceFloating;
    this.cardTempNotification = cardTempNotification;
    this.imgFloatingLogo = imgFloatingLogo;
    this.miniHistoryCard = miniHistoryCard;
    this.rootFloatingButton = rootFloatingButton;
    this.rvMiniHistory = rvMiniHistory;
    this.txtFloatingTitleHeader = txtFloatingTitleHeader;
    this.txtFloatingTotal = txtFloatingTotal;
    this.txtTempMessage = txtTempMessage;
    this.txtTempTitle = txtTempTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater returns this layout's own root; passing true would return
    // parent instead, and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.floating_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // With thirteen checks the reported ID depends on order: if imgFloatingLogo and txtTempMessage
    // are both missing, the error names imgFloatingLogo and txtTempMessage is never looked up.
    missingId: {
      id = R.id.btnAddManualFloating;
      ImageView btnAddManualFloating = ViewBindings.findChildViewById(rootView, id);
      if (btnAddManualFloating == null) {
        break missingId;
      }

      id = R.id.btnCloseFloatingService;
      ImageView btnCloseFloatingService = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseFloatingService == null) {
        break missingId;
      }

      id = R.id.btnCloseMiniHistory;
      ImageView btnCloseMiniHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseMiniHistory == null) {
        break missingId;
      }

      id = R.id.btnVoiceFloating;
      ShapeableImageView btnVoiceFloating = ViewBindings.findChildViewById(rootView, id);
      if (btnVoiceFloating == null) {
        break missingId;
      }

      id = R.id.cardTempNotification;
      MaterialCardView cardTempNotification = ViewBindings.findChildViewById(rootView, id);
      if (cardTempNotification == null) {
        break missingId;
      }

      id = R.id.imgFloatingLogo;
      ShapeableImageView imgFloatingLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgFloatingLogo == null) {
        break missingId;
      }

      id = R.id.miniHistoryCard;
      MaterialCardView miniHistoryCard = ViewBindings.findChildViewById(rootView, id);
      if (miniHistoryCard == null) {
        break missingId;
      }

      id = R.id.rootFloatingButton;
      // The lookup searches below the root, so it finds the nested view with this ID and never
      // matches the root itself.
      LinearLayout rootFloatingButton = ViewBindings.findChildViewById(rootView, id);
      if (rootFloatingButton == null) {
        break missingId;
      }

      id = R.id.rvMiniHistory;
      RecyclerView rvMiniHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvMiniHistory == null) {
        break missingId;
      }

      id = R.id.txtFloatingTitleHeader;
      TextView txtFloatingTitleHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtFloatingTitleHeader == null) {
        break missingId;
      }

      id = R.id.txtFloatingTotal;
      TextView txtFloatingTotal = ViewBindings.findChildViewById(rootView, id);
      if (txtFloatingTotal == null) {
        break missingId;
      }

      id = R.id.txtTempMessage;
      TextView txtTempMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtTempMessage == null) {
        break missingId;
      }

      id = R.id.txtTempTitle;
      TextView txtTempTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTempTitle == null) {
        break missingId;
      }

      // All thirteen lookups succeeded to reach this point; the cast of the root to LinearLayout
      // is the only check left that can fail.
      return new FloatingLayoutBinding((LinearLayout) rootView, btnAddManualFloating,
          btnCloseFloatingService, btnCloseMiniHistory, btnVoiceFloating, cardTempNotification,
          imgFloatingLogo, miniHistoryCard, rootFloatingButton, rvMiniHistory,
          txtFloatingTitleHeader, txtFloatingTotal, txtTempMessage, txtTempTitle);
    }
    // The name comes back as package:type/entry, for example "com.lanrerel.app:id/txtTempTitle"
    // when the last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
