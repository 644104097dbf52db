/*
 * Binds the item_html_page_row layout, a LinearLayout root with a file-name TextView and a
 * file-details TextView, to final fields. inflate builds the tree, optionally adds it to a parent,
 * and returns what bind produces once both children are found.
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

public final class ItemHtmlPageRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvHtmlFileDetails;

  @NonNull
  public final TextView tvHtmlFileName;

  private ItemHtmlPageRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvHtmlFileDetails, @NonNull TextView tvHtmlFileName) {
    this.rootView = rootView;
    this.tvHtmlFileDetails = tvHtmlFileDetails;
    this.tvHtmlFileName = tvHtmlFileName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHtmlPageRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHtmlPageRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false even when attachToParent is true, so the method always
    // returns a binding on the row itself, not on the parent.
    View root = inflater.inflate(R.layout.item_html_page_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHtmlPageRowBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // tvHtmlFileDetails is looked up before tvHtmlFileName, so when both are absent the error
      // names tvHtmlFileDetails.
      id = R.id.tvHtmlFileDetails;
      TextView tvHtmlFileDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvHtmlFileDetails == null) {
        break missingId;
      }

      id = R.id.tvHtmlFileName;
      TextView tvHtmlFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvHtmlFileName == null) {
        break missingId;
      }

      // The root element must be a LinearLayout for this cast.
      return new ItemHtmlPageRowBinding((LinearLayout) rootView, tvHtmlFileDetails, tvHtmlFileName);
    }
    // id still holds the id of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
