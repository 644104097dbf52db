/*
 * Gives typed access to the seven child views of the dialog_update_progress layout: a title,
 * status, details and warning text, a progress bar with its own text, and a restart button. An
 * instance comes from an inflate overload, which inflates the layout and hands its root to bind,
 * or from bind on an existing tree. bind builds the object only after all seven ids are found, so
 * callers can update any field without null checks.
 */
package com.mellatix.displaypolposhtml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellatix.displaypolposhtml.R;

/**
 * getRoot returns the LinearLayout root that the caller puts in the dialog. The fields are the
 * only handles to the views inside it.
 */
public final class DialogUpdateProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnRestart;

  /**
   * setProgress values are measured against the bar's max, so a value of 40 shows 40 percent only
   * when max is 100. Updating tvProgressText to match is left to the caller.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvProgressText;

  @NonNull
  public final TextView tvUpdateDetails;

  @NonNull
  public final TextView tvUpdateStatus;

  @NonNull
  public final TextView tvUpdateTitle;

  @NonNull
  public final TextView tvWarning;

  /**
   * Private, so only bind creates instances, after it has checked every view.
   */
  private DialogUpdateProgressBinding(@NonNull LinearLayout rootView, @NonNull Button btnRestart,
      @NonNull ProgressBar progressBar, @NonNull TextView tvProgressText,
      @NonNull TextView tvUpdateDetails, @NonNull TextView tvUpdateStatus,
      @NonNull TextView tvUpdateTitle, @NonNull TextView tvWarning) {
    this.rootView = rootView;
    this.btnRestart = btnRestart;
    this.progressBar = progressBar;
    this.tvProgressText = tvProgressText;
    this.tvUpdateDetails = tvUpdateDetails;
    this.tvUpdateStatus = tvUpdateStatus;
    this.tvUpdateTitle = tvUpdateTitle;
    this.tvWarning = tvWarning;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so no container resolves the root's layout params and the caller attaches
    // the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. The parent only provides layout params, and
    // attaching happens below. attachToParent set to true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_update_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateProgressBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnRestart;
      Button btnRestart = ViewBindings.findChildViewById(rootView, id);
      if (btnRestart == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvProgressText;
      TextView tvProgressText = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressText == null) {
        break missingId;
      }

      id = R.id.tvUpdateDetails;
      TextView tvUpdateDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateDetails == null) {
        break missingId;
      }

      id = R.id.tvUpdateStatus;
      TextView tvUpdateStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateStatus == null) {
        break missingId;
      }

      id = R.id.tvUpdateTitle;
      TextView tvUpdateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateTitle == null) {
        break missingId;
      }

      id = R.id.tvWarning;
      TextView tvWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvWarning == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout. Five
      // arguments are TextViews, so reordering them compiles but swaps the views behind the
      // fields.
      return new DialogUpdateProgressBinding((LinearLayout) rootView, btnRestart, progressBar,
          tvProgressText, tvUpdateDetails, tvUpdateStatus, tvUpdateTitle, tvWarning);
    }
    // Names only the first missing id in lookup order. For example, a tree lacking both
    // progressBar and tvWarning reports progressBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
