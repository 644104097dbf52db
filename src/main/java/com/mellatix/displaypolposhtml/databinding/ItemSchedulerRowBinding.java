/*
 * Binds the item_scheduler_row layout, a LinearLayout root with eight TextViews whose ids name an
 * active status, catalog id and info, start and end times, ids, a scheduler name and structure
 * info. inflate creates the row, and bind resolves each TextView by id into final public fields.
 * bind either returns a complete binding or throws; it never returns one with a null field.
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

public final class ItemSchedulerRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvActiveStatus;

  @NonNull
  public final TextView tvCatalogId;

  @NonNull
  public final TextView tvCatalogInfo;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvIds;

  @NonNull
  public final TextView tvSchedulerName;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final TextView tvStructureInfo;

  private ItemSchedulerRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvActiveStatus, @NonNull TextView tvCatalogId,
      @NonNull TextView tvCatalogInfo, @NonNull TextView tvEndTime, @NonNull TextView tvIds,
      @NonNull TextView tvSchedulerName, @NonNull TextView tvStartTime,
      @NonNull TextView tvStructureInfo) {
    this.rootView = rootView;
    this.tvActiveStatus = tvActiveStatus;
    this.tvCatalogId = tvCatalogId;
    this.tvCatalogInfo = tvCatalogInfo;
    this.tvEndTime = tvEndTime;
    this.tvIds = tvIds;
    this.tvSchedulerName = tvSchedulerName;
    this.tvStartTime = tvStartTime;
    this.tvStructureInfo = tvStructureInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSchedulerRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSchedulerRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build the root's layout params. Attaching is done separately, so
    // the return value is the row binding in both cases.
    View root = inflater.inflate(R.layout.item_scheduler_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already-inflated view whose root is a LinearLayout and whose descendants carry
   * all eight ids. Lookups follow alphabetical id order, from tvActiveStatus to tvStructureInfo.
   */
  @NonNull
  public static ItemSchedulerRowBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.tvActiveStatus;
      TextView tvActiveStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvActiveStatus == null) {
        break missingId;
      }

      id = R.id.tvCatalogId;
      TextView tvCatalogId = ViewBindings.findChildViewById(rootView, id);
      if (tvCatalogId == null) {
        break missingId;
      }

      id = R.id.tvCatalogInfo;
      TextView tvCatalogInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCatalogInfo == null) {
        break missingId;
      }

      id = R.id.tvEndTime;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tvIds;
      TextView tvIds = ViewBindings.findChildViewById(rootView, id);
      if (tvIds == null) {
        break missingId;
      }

      id = R.id.tvSchedulerName;
      TextView tvSchedulerName = ViewBindings.findChildViewById(rootView, id);
      if (tvSchedulerName == null) {
        break missingId;
      }

      id = R.id.tvStartTime;
      TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      id = R.id.tvStructureInfo;
      TextView tvStructureInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvStructureInfo == null) {
        break missingId;
      }

      // All eight lookups have succeeded at this point; the cast still throws if the root is not a
      // LinearLayout.
      return new ItemSchedulerRowBinding((LinearLayout) rootView, tvActiveStatus, tvCatalogId,
          tvCatalogInfo, tvEndTime, tvIds, tvSchedulerName, tvStartTime, tvStructureInfo);
    }
    // Example: with tvEndTime missing, the first three lookups pass, and the fourth sets id to
    // R.id.tvEndTime and breaks. The message then ends with that id's resource name, and the later
    // views are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
