/*
 * Binds item_weekly_group, whose root is a MaterialCardView holding two LinearLayouts and two
 * TextViews. inflate creates the card from R.layout.item_weekly_group, and bind finds the four
 * children, throwing a NullPointerException that names the first absent one. With a parent and
 * attachToParent false, the card gets layout parameters built from that parent but is left for the
 * caller to add.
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

import com.google.android.material.card.MaterialCardView;
import com.lanrerel.app.R;

/** Binding view for item_weekly_group.xml. */
public final class ItemWeeklyGroupBinding implements ViewBinding {
  /**
   * The root is a MaterialCardView here rather than a LinearLayout, so getRoot and the cast in
   * bind use that type.
   */
  @NonNull
  private final MaterialCardView rootView;

  /**
   * containerMessages and layoutMessagesList are both LinearLayouts found by separate IDs; lookup
   * searches the whole subtree, so whether one is nested in the other does not matter to bind.
   */
  @NonNull
  public final LinearLayout containerMessages;

  @NonNull
  public final LinearLayout layoutMessagesList;

  @NonNull
  public final TextView txtDayName;

  @NonNull
  public final TextView txtDayTotal;

  private ItemWeeklyGroupBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout containerMessages, @NonNull LinearLayout layoutMessagesList,
      @NonNull TextView txtDayName, @NonNull TextView txtDayTotal) {
    this.rootView = rootView;
    this.containerMessages = containerMessages;
    this.layoutMessagesList = layoutMessagesList;
    this.txtDayName = txtDayName;
    this.txtDayTotal = txtDayTotal;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWeeklyGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent fails at addView, so that combination needs a real
   * ViewGroup.
   */
  @NonNull
  public static ItemWeeklyGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_weekly_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWeeklyGroupBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Four lookups in ID order; when the block is left early, id holds the one that failed.
    missingId: {
      id = R.id.containerMessages;
      LinearLayout containerMessages = ViewBindings.findChildViewById(rootView, id);
      if (containerMessages == null) {
        break missingId;
      }

      id = R.id.layoutMessagesList;
      LinearLayout layoutMessagesList = ViewBindings.findChildViewById(rootView, id);
      if (layoutMessagesList == null) {
        break missingId;
      }

      id = R.id.txtDayName;
      TextView txtDayName = ViewBindings.findChildViewById(rootView, id);
      if (txtDayName == null) {
        break missingId;
      }

      id = R.id.txtDayTotal;
      TextView txtDayTotal = ViewBindings.findChildViewById(rootView, id);
      if (txtDayTotal == null) {
        break missingId;
      }

      // A root of any other type fails this cast with ClassCastException, even though all four
      // children were found.
      return new ItemWeeklyGroupBinding((MaterialCardView) rootView, containerMessages,
          layoutMessagesList, txtDayName, txtDayTotal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
