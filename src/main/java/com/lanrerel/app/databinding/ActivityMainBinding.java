/*
 * Wraps the activity_main layout, whose root is a CoordinatorLayout, in an object that holds
 * twenty-six public final references to its child views. Work flows one way: the inflate methods
 * build the tree and pass its root to bind, and bind fetches each child by id and hands them to
 * the private constructor only if all are present. Nothing is looked up again later, so the fields
 * keep pointing at the same views for the life of the instance. Any missing child aborts bind with
 * an exception naming the first absent id.
 */
package com.lanrerel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.lanrerel.app.R;

/**
 * Field types follow each view's class in the layout rather than the name prefix: several btn
 * fields are ImageView, TextView or LinearLayout, so callers get only those classes' methods, not
 * a Button's.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Typed as CoordinatorLayout so getRoot can return that class; the cast at the end of bind
   * enforces it.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout activationPanel;

  @NonNull
  public final MaterialButton btnActivate;

  @NonNull
  public final ImageView btnAddManual;

  @NonNull
  public final MaterialButton btnBuyApp;

  @NonNull
  public final TextView btnClearHistory;

  @NonNull
  public final TextView btnClearWhatsappHistory;

  @NonNull
  public final MaterialButton btnFloatingPermission;

  @NonNull
  public final LinearLayout btnHelp;

  @NonNull
  public final ImageView btnLogout;

  @NonNull
  public final MaterialButton btnPermission;

  @NonNull
  public final LinearLayout btnSettings;

  @NonNull
  public final MaterialButton btnStopTTS;

  @NonNull
  public final ImageView btnWeeklyHistory;

  @NonNull
  public final MaterialCardView cardWhatsappHistory;

  @NonNull
  public final MaterialCardView cardYapeHistory;

  @NonNull
  public final EditText etActivationKey;

  @NonNull
  public final LinearLayout layoutLeftButtons;

  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final TextView mainTitle;

  /**
   * Only the view is stored; bind configures nothing on it, so setting an adapter and a layout
   * manager is left to the caller.
   */
  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final RecyclerView rvWhatsappHistory;

  @NonNull
  public final TextView txtDailyTotal;

  @NonNull
  public final TextView txtDailyTotalLabel;

  @NonNull
  public final TextView txtFloatingStatus;

  @NonNull
  public final TextView txtStatus;

  @NonNull
  public final TextView txtUserInfo;

  /**
   * Parameters are positional: the call at the end of bind must pass the views in exactly this
   * order, and many share a type, so swapping two of the same type would still compile but put the
   * wrong view in a field.
   */
  private ActivityMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout activationPanel, @NonNull MaterialButton btnActivate,
      @NonNull ImageView btnAddManual, @NonNull MaterialButton btnBuyApp,
      @NonNull TextView btnClearHistory, @NonNull TextView btnClearWhatsappHistory,
      @NonNull MaterialButton btnFloatingPermission, @NonNull LinearLayout btnHelp,
      @NonNull ImageView btnLogout, @NonNull MaterialButton btnPermission,
      @NonNull LinearLayout btnSettings, @NonNull MaterialButton btnStopTTS,
      @NonNull ImageView btnWeeklyHistory, @NonNull MaterialCardView cardWhatsappHistory,
      @NonNull MaterialCardView cardYapeHistory, @NonNull EditText etActivationKey,
      @NonNull LinearLayout layoutLeftButtons, @NonNull LinearLayout mainContent,
      @NonNull TextView mainTitle, @NonNull RecyclerView rvHistory,
      @NonNull RecyclerView rvWhatsappHistory, @NonNull TextView txtDailyTotal,
      @NonNull TextView txtDailyTotalLabel, @NonNull TextView txtFloatingStatus,
      @NonNull TextView txtStatus, @NonNull TextView txtUserInfo) {
    this.rootView = rootView;
    this.activationPanel = activationPanel;
    this.btnActivate = btnActivate;
    this.btnAddManual = btnAddManual;
    this.btnBuyApp = btnBuyApp;
    this.btnClearHistory = btnClearHistory;
    this.btnClearWhatsappHistory = btnClearWhatsappHistory;
    this.btnFloatingPermission = btnFloatingPermission;
    this.btnHelp = btnHelp;
    this.btnLogout = btnLogout;
    this.btnPermission = btnPermission;
    this.btnSettings = btnSettings;
    this.btnStopTTS = btnStopTTS;
    this.btnWeeklyHistory = btnWeeklyHistory;
    this.cardWhatsappHistory = cardWhatsappHistory;
    this.cardYapeHistory = cardYapeHistory;
    this.etActivationKey = etActivationKey;
    this.layoutLeftButtons = layoutLeftButtons;
    this.mainContent = mainContent;
    this.mainTitle = mainTitle;
    this.rvHistory = rvHistory;
    this.rvWhatsappHistory = rvWhatsappHistory;
    this.txtDailyTotal = txtDailyTotal;
    this.txtDailyTotalLabel = txtDailyTotalLabel;
    this.txtFloatingStatus = txtFloatingStatus;
    this.txtStatus = txtStatus;
    this.txtUserInfo = txtUserInfo;
  }

  /**
   * Returns the CoordinatorLayout stored by the constructor without any new lookup; every field's
   * view lies inside it.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent and no attaching, so the root is inflated without layout
   * params from a container.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is used only to work out the root's layout params during inflation; the view
   * is added just when attachToParent is true, and then parent must not be null.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the new root instead of parent, which is why
    // the result can go straight to bind.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Adds the root as parent's last child before its children are checked; an exception from bind
    // leaves it attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds all twenty-six ids; lookups search the children of
   * rootView, so an id on the root itself is not found.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The checks run in field order, which decides the reported id when several views are
      // missing: with both btnActivate and txtStatus absent, bind stops at btnActivate, the second
      // lookup, and never reaches txtStatus.
      id = R.id.activationPanel;
      LinearLayout activationPanel = ViewBindings.findChildViewById(rootView, id);
      if (activationPanel == null) {
        break missingId;
      }

      id = R.id.btnActivate;
      MaterialButton btnActivate = ViewBindings.findChildViewById(rootView, id);
      if (btnActivate == null) {
        break missingId;
      }

      id = R.id.btnAddManual;
      ImageView btnAddManual = ViewBindings.findChildViewById(rootView, id);
      if (btnAddManual == null) {
        break missingId;
      }

      id = R.id.btnBuyApp;
      MaterialButton btnBuyApp = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyApp == null) {
        break missingId;
      }

      id = R.id.btnClearHistory;
      // The generic result is cast to the declared type on assignment, so if the view at this id
      // were not a TextView the call would fail with ClassCastException rather than the
      // missing-view exception.
      TextView btnClearHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnClearHistory == null) {
        break missingId;
      }

      id = R.id.btnClearWhatsappHistory;
      TextView btnClearWhatsappHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnClearWhatsappHistory == null) {
        break missingId;
      }

      id = R.id.btnFloatingPermission;
      MaterialButton btnFloatingPermission = ViewBindings.findChildViewById(rootView, id);
      if (btnFloatingPermission == null) {
        break missingId;
      }

      id = R.id.btnHelp;
      LinearLayout btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      ImageView btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnPermission;
      MaterialButton btnPermission = ViewBindings.findChildViewById(rootView, id);
      if (btnPermission == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      LinearLayout btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.btnStopTTS;
      MaterialButton btnStopTTS = ViewBindings.findChildViewById(rootView, id);
      if (btnStopTTS == null) {
        break missingId;
      }

      id = R.id.btnWeeklyHistory;
      ImageView btnWeeklyHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnWeeklyHistory == null) {
        break missingId;
      }

      id = R.id.cardWhatsappHistory;
      MaterialCardView cardWhatsappHistory = ViewBindings.findChildViewById(rootView, id);
      if (cardWhatsappHistory == null) {
        break missingId;
      }

      id = R.id.cardYapeHistory;
      MaterialCardView cardYapeHistory = ViewBindings.findChildViewById(rootView, id);
      if (cardYapeHistory == null) {
        break missingId;
      }

      id = R.id.etActivationKey;
      EditText etActivationKey = ViewBindings.findChildViewById(rootView, id);
      if (etActivationKey == null) {
        break missingId;
      }

      id = R.id.layoutLeftButtons;
      LinearLayout layoutLeftButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutLeftButtons == null) {
        break missingId;
      }

      id = R.id.mainContent;
      LinearLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.mainTitle;
      TextView mainTitle = ViewBindings.findChildViewById(rootView, id);
      if (mainTitle == null) {
        break missingId;
      }

      id = R.id.rvHistory;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      id = R.id.rvWhatsappHistory;
      RecyclerView rvWhatsappHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvWhatsappHistory == null) {
        break missingId;
      }

      id = R.id.txtDailyTotal;
      TextView txtDailyTotal = ViewBindings.findChildViewById(rootView, id);
      if (txtDailyTotal == null) {
        break missingId;
      }

      id = R.id.txtDailyTotalLabel;
      TextView txtDailyTotalLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtDailyTotalLabel == null) {
        break missingId;
      }

      id = R.id.txtFloatingStatus;
      TextView txtFloatingStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtFloatingStatus == null) {
        break missingId;
      }

      id = R.id.txtStatus;
      TextView txtStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      id = R.id.txtUserInfo;
      TextView txtUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (txtUserInfo == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view; the cast throws ClassCastException if the
      // layout's root is not a CoordinatorLayout.
      return new ActivityMainBinding((CoordinatorLayout) rootView, activationPanel, btnActivate,
          btnAddManual, btnBuyApp, btnClearHistory, btnClearWhatsappHistory, btnFloatingPermission,
          btnHelp, btnLogout, btnPermission, btnSettings, btnStopTTS, btnWeeklyHistory,
          cardWhatsappHistory, cardYapeHistory, etActivationKey, layoutLeftButtons, mainContent,
          mainTitle, rvHistory, rvWhatsappHistory, txtDailyTotal, txtDailyTotalLabel,
          txtFloatingStatus, txtStatus, txtUserInfo);
    }
    // Reports only the first missing id, named as package:type/name, e.g.
    // com.lanrerel.app:id/txtUserInfo.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so a caller gets either a fully filled binding or nothing;
    // there is no partial result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
