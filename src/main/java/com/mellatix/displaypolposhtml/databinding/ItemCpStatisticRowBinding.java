/*
 * Binds the item_cp_statistic_row layout, a LinearLayout row of ten TextViews whose ids name an
 * id, catalog and scheduler names, dates, counts and times. inflate creates the row and bind
 * resolves each TextView by id, so callers can fill the texts through public fields. The root is
 * exposed twice, through getRoot and as rowContainer, and both point to the same LinearLayout.
 */
package com.mellatix.displaypolposhtml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellatix.displaypolposhtml.R;

public final class ItemCpStatisticRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView: bind assigns it by casting the root, not by an id lookup, so changing
   * its padding or background affects the whole row.
   */
  @NonNull
  public final LinearLayout rowContainer;

  @NonNull
  public final TextView tvCatalogName;

  @NonNull
  public final TextView tvCreateDate;

  @NonNull
  public final TextView tvCycleCount;

  @NonNull
  public final TextView tvEndDate;

  @NonNull
  public final TextView tvId;

  @NonNull
  public final TextView tvInterruptCount;

  @NonNull
  public final TextView tvInterruptTime;

  @NonNull
  public final TextView tvSchedulerName;

  @NonNull
  public final TextView tvStartDate;

  @NonNull
  public final TextView tvTotalRunningTime;

  private ItemCpStatisticRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rowContainer, @NonNull TextView tvCatalogName,
      @NonNull TextView tvCreateDate, @NonNull TextView tvCycleCount, @NonNull TextView tvEndDate,
      @NonNull TextView tvId, @NonNull TextView tvInterruptCount, @NonNull TextView tvInterruptTime,
      @NonNull TextView tvSchedulerName, @NonNull TextView tvStartDate,
      @NonNull TextView tvTotalRunningTime) {
    this.rootView = rootView;
    this.rowContainer = rowContainer;
    this.tvCatalogName = tvCatalogName;
    this.tvCreateDate = tvCreateDate;
    this.tvCycleCount = tvCycleCount;
    this.tvEndDate = tvEndDate;
    this.tvId = tvId;
    this.tvInterruptCount = tvInterruptCount;
    this.tvInterruptTime = tvInterruptTime;
    this.tvSchedulerName = tvSchedulerName;
    this.tvStartDate = tvStartDate;
    this.tvTotalRunningTime = tvTotalRunningTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCpStatisticRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCpStatisticRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root's layout_width and layout_height become real layout params. The
    // false keeps the inflater from attaching; the next lines attach only when asked.
    View root = inflater.inflate(R.layout.item_cp_statistic_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view tree whose root is a LinearLayout. The ten TextViews are checked in
   * alphabetical id order, tvCatalogName first and tvTotalRunningTime last.
   */
  @NonNull
  public static ItemCpStatisticRowBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of the wrong type throws ClassCastException
      // even when every child exists, rather than the missing-view NullPointerException.
      LinearLayout rowContainer = (LinearLayout) rootView;

      id = R.id.tvCatalogName;
      TextView tvCatalogName = ViewBindings.findChildViewById(rootView, id);
      if (tvCatalogName == null) {
        break missingId;
      }

      id = R.id.tvCreateDate;
      TextView tvCreateDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateDate == null) {
        break missingId;
      }

      id = R.id.tvCycleCount;
      TextView tvCycleCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCycleCount == null) {
        break missingId;
      }

      id = R.id.tvEndDate;
      TextView tvEndDate = ViewBindings.findChildViewById(rootView, id);
      if (tvEndDate == null) {
        break missingId;
      }

      id = R.id.tvId;
      TextView tvId = ViewBindings.findChildViewById(rootView, id);
      if (tvId == null) {
        break missingId;
      }

      id = R.id.tvInterruptCount;
      TextView tvInterruptCount = ViewBindings.findChildViewById(rootView, id);
      if (tvInterruptCount == null) {
        break missingId;
      }

      id = R.id.tvInterruptTime;
      TextView tvInterruptTime = ViewBindings.findChildViewById(rootView, id);
      if (tvInterruptTime == null) {
        break missingId;
      }

      id = R.id.tvSchedulerName;
      TextView tvSchedulerName = ViewBindings.findChildViewById(rootView, id);
      if (tvSchedulerName == null) {
        break missingId;
      }

      id = R.id.tvStartDate;
      TextView tvStartDate = ViewBindings.findChildViewById(rootView, id);
      if (tvStartDate == null) {
        break missingId;
      }

      id = R.id.tvTotalRunningTime;
      TextView tvTotalRunningTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalRunningTime == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as rowContainer.
      return new ItemCpStatisticRowBinding((LinearLayout) rootView, rowContainer, tvCatalogName,
          tvCreateDate, tvCycleCount, tvEndDate, tvId, tvInterruptCount, tvInterruptTime,
          tvSchedulerName, tvStartDate, tvTotalRunningTime);
    }
    // For example, a layout without tvInterruptTime passes the first six lookups and breaks at the
    // seventh, and the message carries that id's resource name. getResourceName itself throws
    // Resources.NotFoundException if id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
