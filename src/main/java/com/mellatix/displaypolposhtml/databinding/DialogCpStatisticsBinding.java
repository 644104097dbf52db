/*
 * Binds the statistics dialog layout: a LinearLayout root holding a clear-all button, a close
 * button, a RecyclerView list, and two text views for an empty message and a row count. Either
 * inflate overload inflates the layout and passes its root to bind. bind resolves the five ids in
 * order and either constructs the holder or throws a NullPointerException naming the first missing
 * id.
 */
package com.mellatix.displaypolposhtml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellatix.displaypolposhtml.R;
import com.google.android.material.button.MaterialButton;

public final class DialogCpStatisticsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnClearAll;

  @NonNull
  public final ImageButton btnClose;

  /**
   * This class sets no adapter on the list. Callers must attach one before any rows can appear.
   */
  @NonNull
  public final RecyclerView recyclerViewStatistics;

  @NonNull
  public final TextView tvEmptyMessage;

  @NonNull
  public final TextView tvRowCount;

  /**
   * Private, so every instance comes from bind with all five views already checked for null.
   */
  private DialogCpStatisticsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnClearAll, @NonNull ImageButton btnClose,
      @NonNull RecyclerView recyclerViewStatistics, @NonNull TextView tvEmptyMessage,
      @NonNull TextView tvRowCount) {
    this.rootView = rootView;
    this.btnClearAll = btnClearAll;
    this.btnClose = btnClose;
    this.recyclerViewStatistics = recyclerViewStatistics;
    this.tvEmptyMessage = tvEmptyMessage;
    this.tvRowCount = tvRowCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCpStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCpStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, so the new root reaches bind rather than parent.
    // If attachToParent is true and parent is null, addView below throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_cp_statistics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCpStatisticsBinding bind(@NonNull View rootView) {
    int id;
    // Any break jumps past the return to the throw, with id still holding the lookup that failed.
    missingId: {
      id = R.id.btnClearAll;
      MaterialButton btnClearAll = ViewBindings.findChildViewById(rootView, id);
      if (btnClearAll == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.recyclerViewStatistics;
      RecyclerView recyclerViewStatistics = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewStatistics == null) {
        break missingId;
      }

      id = R.id.tvEmptyMessage;
      TextView tvEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyMessage == null) {
        break missingId;
      }

      id = R.id.tvRowCount;
      TextView tvRowCount = ViewBindings.findChildViewById(rootView, id);
      if (tvRowCount == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout. Any other root type throws
      // ClassCastException even when all five ids were found.
      return new DialogCpStatisticsBinding((LinearLayout) rootView, btnClearAll, btnClose,
          recyclerViewStatistics, tvEmptyMessage, tvRowCount);
    }
    // For example, a missing tvRowCount produces a message ending in id/tvRowCount.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
