/*
 * Gives typed access to the views of the dialog_statistic_view layout, so callers don't have to
 * look each one up by id. A caller gets an instance from either inflate overload, which inflates
 * the layout and passes its root to bind, or calls bind on a view tree it already has. bind finds
 * all seven child ids before it builds the object, so every public field is non-null for the life
 * of an instance. getRoot returns the top LinearLayout, which is the view the caller places in a
 * dialog or parent.
 */
package com.mellatix.displaypolposhtml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellatix.displaypolposhtml.R;

public final class DialogStatisticViewBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. bind casts the root to LinearLayout, so a layout whose top
   * element is another type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnClearAll;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final LinearLayout headerRow;

  @NonNull
  public final RecyclerView recyclerViewStatistics;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final TextView tvEmptyMessage;

  @NonNull
  public final TextView tvRowCount;

  /**
   * Private, so bind is the only way to make an instance, and an instance only exists once all
   * seven views were found.
   */
  private DialogStatisticViewBinding(@NonNull LinearLayout rootView, @NonNull Button btnClearAll,
      @NonNull ImageButton btnClose, @NonNull LinearLayout headerRow,
      @NonNull RecyclerView recyclerViewStatistics, @NonNull TextView tvDialogTitle,
      @NonNull TextView tvEmptyMessage, @NonNull TextView tvRowCount) {
    this.rootView = rootView;
    this.btnClearAll = btnClearAll;
    this.btnClose = btnClose;
    this.headerRow = headerRow;
    this.recyclerViewStatistics = recyclerViewStatistics;
    this.tvDialogTitle = tvDialogTitle;
    this.tvEmptyMessage = tvEmptyMessage;
    this.tvRowCount = tvRowCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogStatisticViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout params are not resolved against any container, and
    // the caller must attach the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStatisticViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. The parent is used only to resolve the root's
    // layout params, and attaching is done by hand below. If attachToParent is true, parent must
    // be non-null or addView throws.
    View root = inflater.inflate(R.layout.dialog_statistic_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStatisticViewBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnClearAll;
      Button btnClearAll = ViewBindings.findChildViewById(rootView, id);
      if (btnClearAll == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.headerRow;
      LinearLayout headerRow = ViewBindings.findChildViewById(rootView, id);
      if (headerRow == null) {
        break missingId;
      }

      id = R.id.recyclerViewStatistics;
      RecyclerView recyclerViewStatistics = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewStatistics == null) {
        break missingId;
      }

      id = R.id.tvDialogTitle;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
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

      // Arguments follow the constructor's order. Three of them are TextViews, so swapping two of
      // those still compiles but binds the wrong fields.
      return new DialogStatisticViewBinding((LinearLayout) rootView, btnClearAll, btnClose,
          headerRow, recyclerViewStatistics, tvDialogTitle, tvEmptyMessage, tvRowCount);
    }
    // getResourceName turns the int id back into a readable package:type/name string, so the
    // exception names the view. It throws Resources.NotFoundException for an id the resources
    // don't know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
