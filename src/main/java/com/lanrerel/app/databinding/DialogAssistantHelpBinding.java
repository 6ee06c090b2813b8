/*
 * Binds the dialog_assistant_help layout, a LinearLayout root, to its single ImageView field.
 * inflate builds the tree and calls bind, which throws if that one child is missing, so a returned
 * binding always holds it.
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

import com.lanrerel.app.R;

public final class DialogAssistantHelpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnCloseHelp;

  private DialogAssistantHelpBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnCloseHelp) {
    this.rootView = rootView;
    this.btnCloseHelp = btnCloseHelp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAssistantHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAssistantHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added to parent afterwards only on request;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_assistant_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAssistantHelpBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // With only one lookup, this is the only id the failure message can ever name.
      id = R.id.btnCloseHelp;
      ImageView btnCloseHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseHelp == null) {
        break missingId;
      }

      // A root of any class other than LinearLayout throws ClassCastException here.
      return new DialogAssistantHelpBinding((LinearLayout) rootView, btnCloseHelp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
