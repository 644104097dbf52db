/*
 * Gives typed access to the debug-log dialog's views: a clear button, a close button, a
 * RecyclerView, a Switch and two text views under a LinearLayout root. inflate builds the view
 * tree and bind resolves the six ids in order. The finished object therefore holds non-null
 * references, or construction fails with a NullPointerException naming the first absent id.
 */
package com.mellatix.displaypolposhtml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellatix.displaypolposhtml.R;

public final class DialogDebugLogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnClear;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final RecyclerView recyclerViewDebugLog;

  /**
   * Uses the platform android.widget.Switch, not a compat or Material switch. The view with this
   * id must be that class or a subclass, or the implicit cast in bind fails.
   */
  @NonNull
  public final Switch switchDebug;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvEmpty;

  /**
   * Private, so an instance exists only after bind has found all six views.
   */
  private DialogDebugLogBinding(@NonNull LinearLayout rootView, @NonNull Button btnClear,
      @NonNull ImageButton btnClose, @NonNull RecyclerView recyclerViewDebugLog,
      @NonNull Switch switchDebug, @NonNull TextView tvCount, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.btnClose = btnClose;
    this.recyclerViewDebugLog = recyclerViewDebugLog;
    this.switchDebug = switchDebug;
    this.tvCount = tvCount;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDebugLogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes from XML are dropped until the view is
    // added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDebugLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so that inflate returns the new root, not parent. The manual addView below
    // then performs the attach when it is requested.
    View root = inflater.inflate(R.layout.dialog_debug_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDebugLogBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so the error path after the labeled block can report which id
    // was missing.
    int id;
    missingId: {
      id = R.id.btnClear;
      Button btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.recyclerViewDebugLog;
      RecyclerView recyclerViewDebugLog = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewDebugLog == null) {
        break missingId;
      }

      id = R.id.switchDebug;
      // Returns null if no view beneath rootView carries this id, which sends control to the throw
      // at the end.
      Switch switchDebug = ViewBindings.findChildViewById(rootView, id);
      if (switchDebug == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout. A different root type throws
      // ClassCastException here.
      return new DialogDebugLogBinding((LinearLayout) rootView, btnClear, btnClose,
          recyclerViewDebugLog, switchDebug, tvCount, tvEmpty);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message. For
    // example, a missing switchDebug gives a message ending in id/switchDebug.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
