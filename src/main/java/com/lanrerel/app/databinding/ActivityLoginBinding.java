/*
 * Wraps the activity_login layout in an object whose public final fields point at thirteen of its
 * child views, with the top ScrollView kept as the root. Both inflate methods build the view tree
 * and then pass it to bind, which callers can also use on a view they inflated themselves. bind
 * looks up each required child in a fixed order and calls the private constructor only after all
 * thirteen are found, so a finished instance never holds a null field. The first missing child
 * ends the call with an exception instead.
 */
package com.lanrerel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lanrerel.app.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Private and typed as ScrollView, so getRoot can return that exact class instead of a plain
   * View.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnSolicitar;

  @NonNull
  public final TextInputEditText etEmail;

  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayout llActivationCode;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextInputLayout tilEmail;

  @NonNull
  public final TextInputLayout tilPassword;

  @NonNull
  public final TextView tvActivationCode;

  @NonNull
  public final TextView tvDesarrollador;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind is the only way in; bind has already null-checked each argument, and the
   * constructor only stores them.
   */
  private ActivityLoginBinding(@NonNull ScrollView rootView, @NonNull Button btnLogin,
      @NonNull Button btnSolicitar, @NonNull TextInputEditText etEmail,
      @NonNull TextInputEditText etPassword, @NonNull ImageView ivLogo,
      @NonNull LinearLayout llActivationCode, @NonNull ProgressBar progressBar,
      @NonNull TextInputLayout tilEmail, @NonNull TextInputLayout tilPassword,
      @NonNull TextView tvActivationCode, @NonNull TextView tvDesarrollador,
      @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.btnSolicitar = btnSolicitar;
    this.etEmail = etEmail;
    this.etPassword = etPassword;
    this.ivLogo = ivLogo;
    this.llActivationCode = llActivationCode;
    this.progressBar = progressBar;
    this.tilEmail = tilEmail;
    this.tilPassword = tilPassword;
    this.tvActivationCode = tvActivationCode;
    this.tvDesarrollador = tvDesarrollador;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the same root on every call; all public fields sit beneath it, so it is the view to
   * attach or display.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching, so the root gets no layout
   * params from a container.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent as true needs a non-null parent, otherwise parent.addView throws a
   * NullPointerException.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, so it returns the inflated root itself
    // rather than the parent, which is the view bind expects.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // The root is added before bind checks its children, so if bind then throws, the view stays in
    // the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches only below rootView, so the root itself is never matched by id; a child of the wrong
   * class at a looked-up id fails with ClassCastException at its assignment.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnSolicitar;
      Button btnSolicitar = ViewBindings.findChildViewById(rootView, id);
      if (btnSolicitar == null) {
        break missingId;
      }

      id = R.id.etEmail;
      TextInputEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.etPassword;
      TextInputEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.llActivationCode;
      LinearLayout llActivationCode = ViewBindings.findChildViewById(rootView, id);
      if (llActivationCode == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tilEmail;
      TextInputLayout tilEmail = ViewBindings.findChildViewById(rootView, id);
      if (tilEmail == null) {
        break missingId;
      }

      id = R.id.tilPassword;
      TextInputLayout tilPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilPassword == null) {
        break missingId;
      }

      id = R.id.tvActivationCode;
      TextView tvActivationCode = ViewBindings.findChildViewById(rootView, id);
      if (tvActivationCode == null) {
        break missingId;
      }

      id = R.id.tvDesarrollador;
      TextView tvDesarrollador = ViewBindings.findChildViewById(rootView, id);
      if (tvDesarrollador == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the top of the layout is a ScrollView; any other root class throws
      // ClassCastException even though every lookup succeeded.
      return new ActivityLoginBinding((ScrollView) rootView, btnLogin, btnSolicitar, etEmail,
          etPassword, ivLogo, llActivationCode, progressBar, tilEmail, tilPassword, tvActivationCode,
          tvDesarrollador, tvSubtitle, tvTitle);
    }
    // id still holds the lookup that failed, so the message names it as package:type/name, e.g.
    // "Missing required view with ID: com.lanrerel.app:id/tvTitle".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
