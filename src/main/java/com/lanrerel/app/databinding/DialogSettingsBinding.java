/*
 * Binds the dialog_settings layout, which holds eleven required views under a LinearLayout root:
 * two ImageViews, two TextViews whose names begin with btn, two Spinners and five SwitchCompat
 * toggles. inflate creates the tree from R.layout.dialog_settings and hands it to bind, which
 * checks the children one at a time and builds the binding only after all eleven are found. The
 * binding holds no state beyond these view references, so each bind call on a fresh tree yields an
 * independent object.
 */
package com.lanrerel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrerel.app.R;

/** Binding view for dialog_settings.xml. */
public final class DialogSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnCloseSettings;

  /**
   * Typed as TextView, so callers get TextView methods on it without a cast despite the btn
   * prefix; the same holds for btnStartTimePopup.
   */
  @NonNull
  public final TextView btnEndTimePopup;

  @NonNull
  public final TextView btnStartTimePopup;

  @NonNull
  public final ImageView btnVoiceInfo;

  @NonNull
  public final Spinner spinnerThemes;

  @NonNull
  public final Spinner spinnerVoicesPopup;

  /**
   * Each of the five SwitchCompat fields is looked up separately; a layout that drops any one of
   * them makes bind throw rather than leave that field null.
   */
  @NonNull
  public final SwitchCompat switchSilentSchedulePopup;

  @NonNull
  public final SwitchCompat switchVoiceAssistantPopup;

  @NonNull
  public final SwitchCompat switchWhatsappPopup;

  @NonNull
  public final SwitchCompat switchYapePopup;

  @NonNull
  public final SwitchCompat switchYapeSentPopup;

  /**
   * Eleven view parameters plus the root; several share a type (two Spinners, five SwitchCompats),
   * so a swapped argument in bind's call would still compile and silently bind the wrong view.
   */
  private DialogSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnCloseSettings, @NonNull TextView btnEndTimePopup,
      @NonNull TextView btnStartTimePopup, @NonNull ImageView btnVoiceInfo,
      @NonNull Spinner spinnerThemes, @NonNull Spinner spinnerVoicesPopup,
      @NonNull SwitchCompat switchSilentSchedulePopup,
      @NonNull SwitchCompat switchVoiceAssistantPopup, @NonNull SwitchCompat switchWhatsappPopup,
      @NonNull SwitchCompat switchYapePopup, @NonNull SwitchCompat switchYapeSentPopup) {
    this.rootView = rootView;
    this.btnCloseSettings = btnCloseSettings;
    this.btnEndTimePopup = btnEndTimePopup;
    this.btnStartTimePopup = btnStartTimePopup;
    this.btnVoiceInfo = btnVoiceInfo;
    this.spinnerThemes = spinnerThemes;
    this.spinnerVoicesPopup = spinnerVoicesPopup;
    this.switchSilentSchedulePopup = switchSilentSchedulePopup;
    this.switchVoiceAssistantPopup = switchVoiceAssistantPopup;
    this.switchWhatsappPopup = switchWhatsappPopup;
    this.switchYapePopup = switchYapePopup;
    this.switchYapeSentPopup = switchYapeSentPopup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation instead of being passed through, so the
    // inflater returns this layout's own root; with attachToRoot true it would return parent, and
    // bind would search the wrong tree.
    View root = inflater.inflate(R.layout.dialog_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Eleven lookups in alphabetical order of ID; the first null ends the block, so later IDs are
    // not checked and only one missing view is reported per call.
    missingId: {
      id = R.id.btnCloseSettings;
      ImageView btnCloseSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseSettings == null) {
        break missingId;
      }

      id = R.id.btnEndTimePopup;
      TextView btnEndTimePopup = ViewBindings.findChildViewById(rootView, id);
      if (btnEndTimePopup == null) {
        break missingId;
      }

      id = R.id.btnStartTimePopup;
      TextView btnStartTimePopup = ViewBindings.findChildViewById(rootView, id);
      if (btnStartTimePopup == null) {
        break missingId;
      }

      id = R.id.btnVoiceInfo;
      ImageView btnVoiceInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnVoiceInfo == null) {
        break missingId;
      }

      id = R.id.spinnerThemes;
      Spinner spinnerThemes = ViewBindings.findChildViewById(rootView, id);
      if (spinnerThemes == null) {
        break missingId;
      }

      id = R.id.spinnerVoicesPopup;
      Spinner spinnerVoicesPopup = ViewBindings.findChildViewById(rootView, id);
      if (spinnerVoicesPopup == null) {
        break missingId;
      }

      id = R.id.switchSilentSchedulePopup;
      SwitchCompat switchSilentSchedulePopup = ViewBindings.findChildViewById(rootView, id);
      if (switchSilentSchedulePopup == null) {
        break missingId;
      }

      id = R.id.switchVoiceAssistantPopup;
      SwitchCompat switchVoiceAssistantPopup = ViewBindings.findChildViewById(rootView, id);
      if (switchVoiceAssistantPopup == null) {
        break missingId;
      }

      id = R.id.switchWhatsappPopup;
      SwitchCompat switchWhatsappPopup = ViewBindings.findChildViewById(rootView, id);
      if (switchWhatsappPopup == null) {
        break missingId;
      }

      id = R.id.switchYapePopup;
      SwitchCompat switchYapePopup = ViewBindings.findChildViewById(rootView, id);
      if (switchYapePopup == null) {
        break missingId;
      }

      id = R.id.switchYapeSentPopup;
      SwitchCompat switchYapeSentPopup = ViewBindings.findChildViewById(rootView, id);
      if (switchYapeSentPopup == null) {
        break missingId;
      }

      // The root cast to LinearLayout is the last step that can fail; argument order must follow
      // the constructor's parameter list, which here matches the lookup order.
      return new DialogSettingsBinding((LinearLayout) rootView, btnCloseSettings, btnEndTimePopup,
          btnStartTimePopup, btnVoiceInfo, spinnerThemes, spinnerVoicesPopup,
          switchSilentSchedulePopup, switchVoiceAssistantPopup, switchWhatsappPopup, switchYapePopup,
          switchYapeSentPopup);
    }
    // For example, a missing theme spinner is reported as "Missing required view with ID:
    // com.lanrerel.app:id/spinnerThemes".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
