/*
 * Binds the activity_stats layout, rooted at a LinearLayout, to nine typed fields: a bar chart, an
 * image view, a button, a RecyclerView and five text views. The inflate methods create the tree
 * and pass it to bind, which looks each child up in declaration order and builds the instance only
 * when all nine exist. A missing child makes bind throw before any object is created, so a
 * returned binding has no null fields.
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

import com.github.mikephil.charting.charts.BarChart;
import com.google.android.material.button.MaterialButton;
import com.lanrerel.app.R;

public final class ActivityStatsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared with the chart library's BarChart class, so the view at this id must be that class or
   * a subclass, or bind fails with ClassCastException.
   */
  @NonNull
  public final BarChart barChart;

  @NonNull
  public final ImageView btnBackStats;

  @NonNull
  public final MaterialButton btnClearHistoryStats;

  @NonNull
  public final RecyclerView rvHistoryStats;

  @NonNull
  public final TextView txtStatMonthly;

  @NonNull
  public final TextView txtStatToday;

  @NonNull
  public final TextView txtStatWeekly;

  @NonNull
  public final TextView txtStatYesterday;

  @NonNull
  public final TextView txtStatsSummary;

  /**
   * Reachable only from bind, which supplies every argument already checked for null.
   */
  private ActivityStatsBinding(@NonNull LinearLayout rootView, @NonNull BarChart barChart,
      @NonNull ImageView btnBackStats, @NonNull MaterialButton btnClearHistoryStats,
      @NonNull RecyclerView rvHistoryStats, @NonNull TextView txtStatMonthly,
      @NonNull TextView txtStatToday, @NonNull TextView txtStatWeekly,
      @NonNull TextView txtStatYesterday, @NonNull TextView txtStatsSummary) {
    this.rootView = rootView;
    this.barChart = barChart;
    this.btnBackStats = btnBackStats;
    this.btnClearHistoryStats = btnClearHistoryStats;
    this.rvHistoryStats = rvHistoryStats;
    this.txtStatMonthly = txtStatMonthly;
    this.txtStatToday = txtStatToday;
    this.txtStatWeekly = txtStatWeekly;
    this.txtStatYesterday = txtStatYesterday;
    this.txtStatsSummary = txtStatsSummary;
  }

  /**
   * Returns the LinearLayout root unchanged; it contains all nine bound views.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attaching: the root is inflated on its own.
   */
  @NonNull
  public static ActivityStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation always passes false for attaching and adds the root by hand only when asked, so the
   * inflater returns the root that bind needs; attachToParent true requires a non-null parent.
   */
  @NonNull
  public static ActivityStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups search below rootView, not the root itself, and stop at the first absent id; with
   * barChart missing, the message names it and none of the other eight is tried.
   */
  @NonNull
  public static ActivityStatsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.barChart;
      BarChart barChart = ViewBindings.findChildViewById(rootView, id);
      if (barChart == null) {
        break missingId;
      }

      id = R.id.btnBackStats;
      ImageView btnBackStats = ViewBindings.findChildViewById(rootView, id);
      if (btnBackStats == null) {
        break missingId;
      }

      id = R.id.btnClearHistoryStats;
      MaterialButton btnClearHistoryStats = ViewBindings.findChildViewById(rootView, id);
      if (btnClearHistoryStats == null) {
        break missingId;
      }

      id = R.id.rvHistoryStats;
      RecyclerView rvHistoryStats = ViewBindings.findChildViewById(rootView, id);
      if (rvHistoryStats == null) {
        break missingId;
      }

      id = R.id.txtStatMonthly;
      TextView txtStatMonthly = ViewBindings.findChildViewById(rootView, id);
      if (txtStatMonthly == null) {
        break missingId;
      }

      id = R.id.txtStatToday;
      TextView txtStatToday = ViewBindings.findChildViewById(rootView, id);
      if (txtStatToday == null) {
        break missingId;
      }

      id = R.id.txtStatWeekly;
      TextView txtStatWeekly = ViewBindings.findChildViewById(rootView, id);
      if (txtStatWeekly == null) {
        break missingId;
      }

      id = R.id.txtStatYesterday;
      TextView txtStatYesterday = ViewBindings.findChildViewById(rootView, id);
      if (txtStatYesterday == null) {
        break missingId;
      }

      id = R.id.txtStatsSummary;
      TextView txtStatsSummary = ViewBindings.findChildViewById(rootView, id);
      if (txtStatsSummary == null) {
        break missingId;
      }

      // The cast needs the layout's top view to be a LinearLayout, or it throws
      // ClassCastException.
      return new ActivityStatsBinding((LinearLayout) rootView, barChart, btnBackStats,
          btnClearHistoryStats, rvHistoryStats, txtStatMonthly, txtStatToday, txtStatWeekly,
          txtStatYesterday, txtStatsSummary);
    }
    // id still holds the failed lookup; getResourceName turns it into the package:type/name form
    // used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
