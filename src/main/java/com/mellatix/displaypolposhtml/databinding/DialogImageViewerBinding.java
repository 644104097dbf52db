/*
 * Binds the image viewer dialog: a close button, the image and its title. Lookups run in the order
 * btnClose, imageView, tvImageTitle. The first one that comes back null ends binding with a
 * NullPointerException naming that id, and only a complete set yields a binding.
 */
package com.mellatix.displaypolposhtml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellatix.displaypolposhtml.R;

/**
 * Holds the views of R.layout.dialog_image_viewer.
 */
public final class DialogImageViewerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView tvImageTitle;

  private DialogImageViewerBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnClose,
      @NonNull ImageView imageView, @NonNull TextView tvImageTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.imageView = imageView;
    this.tvImageTitle = tvImageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned root is the dialog layout itself, then adds it to
    // parent when asked. With attachToParent true, a null parent makes addView fail.
    View root = inflater.inflate(R.layout.dialog_image_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogImageViewerBinding bind(@NonNull View rootView) {
    int id;
    // A break skips the remaining lookups and lands after the block, where id is still the one
    // that failed.
    missingId: {
      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.tvImageTitle;
      TextView tvImageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvImageTitle == null) {
        break missingId;
      }

      return new DialogImageViewerBinding((LinearLayout) rootView, btnClose, imageView,
          tvImageTitle);
    }
    // getResourceName turns the int id into its full package:type/entry name for the message. The
    // local named missingId does not clash with the label, since Java keeps labels and variables
    // apart.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
