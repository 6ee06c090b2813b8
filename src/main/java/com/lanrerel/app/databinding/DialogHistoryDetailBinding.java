/*
 * Binds the dialog_history_detail layout, exposing its close button and its title and message
 * TextViews under a LinearLayout root. inflate builds the tree and passes it to bind, which looks
 * up the three children, throws a NullPointerException naming the first absent one, and otherwise
 * returns a holder whose fields never change.
 */
package com.lanrerel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lanrerel.app.R;

/** Binding view for dialog_history_detail.xml. */
public final class DialogHistoryDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnDetailClose;

  @NonNull
  public final TextView txtDetailMessage;

  @NonNull
  public final TextView txtDetailTitle;

  /**
   * Arguments arrive from bind already checked for null and in the same order as the fields.
   */
  private DialogHistoryDetailBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnDetailClose, @NonNull TextView txtDetailMessage,
      @NonNull TextView txtDetailTitle) {
    this.rootView = rootView;
    this.btnDetailClose = btnDetailClose;
    this.txtDetailMessage = txtDetailMessage;
    this.txtDetailTitle = txtDetailTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHistoryDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHistoryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here; the view joins the parent only through
    // the addView below.
    View root = inflater.inflate(R.layout.dialog_history_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHistoryDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Three lookups, in order btnDetailClose, txtDetailMessage, txtDetailTitle; id always holds
    // the one currently being tried.
    missingId: {
      id = R.id.btnDetailClose;
      MaterialButton btnDetailClose = ViewBindings.findChildViewById(rootView, id);
      if (btnDetailClose == null) {
        break missingId;
      }

      id = R.id.txtDetailMessage;
      TextView txtDetailMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtDetailMessage == null) {
        break missingId;
      }

      id = R.id.txtDetailTitle;
      TextView txtDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtDetailTitle == null) {
        break missingId;
      }

      return new DialogHistoryDetailBinding((LinearLayout) rootView, btnDetailClose,
          txtDetailMessage, txtDetailTitle);
    }
    // getResourceName turns the failed int ID back into its text name for the message, for example
    // "com.lanrerel.app:id/txtDetailTitle" when only the title is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
