/*
 * Holds the views of the item_catalog_media layout: a CardView root with an ImageView thumbnail, a
 * LinearLayout video indicator, and file-name and file-info TextViews. Every field is final and
 * filled once by the private constructor, so a binding stays tied to the one view tree it was
 * built from. bind checks the four children in declaration order and throws on the first one that
 * is absent.
 */
package com.mellatix.displaypolposhtml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellatix.displaypolposhtml.R;

public final class ItemCatalogMediaBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivMediaThumbnail;

  @NonNull
  public final LinearLayout llVideoIndicator;

  @NonNull
  public final TextView tvFileInfo;

  @NonNull
  public final TextView tvFileName;

  private ItemCatalogMediaBinding(@NonNull CardView rootView, @NonNull ImageView ivMediaThumbnail,
      @NonNull LinearLayout llVideoIndicator, @NonNull TextView tvFileInfo,
      @NonNull TextView tvFileName) {
    this.rootView = rootView;
    this.ivMediaThumbnail = ivMediaThumbnail;
    this.llVideoIndicator = llVideoIndicator;
    this.tvFileInfo = tvFileInfo;
    this.tvFileName = tvFileName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCatalogMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCatalogMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below rather than passed to the inflater, so root is
    // always the inflated CardView and never the parent.
    View root = inflater.inflate(R.layout.item_catalog_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCatalogMediaBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.ivMediaThumbnail;
      // findChildViewById searches beneath rootView, so these ids are matched only against
      // descendants, not the CardView root itself.
      ImageView ivMediaThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivMediaThumbnail == null) {
        break missingId;
      }

      id = R.id.llVideoIndicator;
      LinearLayout llVideoIndicator = ViewBindings.findChildViewById(rootView, id);
      if (llVideoIndicator == null) {
        break missingId;
      }

      id = R.id.tvFileInfo;
      TextView tvFileInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvFileInfo == null) {
        break missingId;
      }

      id = R.id.tvFileName;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      // The cast succeeds only when the layout's root element is a CardView.
      return new ItemCatalogMediaBinding((CardView) rootView, ivMediaThumbnail, llVideoIndicator,
          tvFileInfo, tvFileName);
    }
    // id is left at the failing lookup. For example, a layout lacking llVideoIndicator passes the
    // ivMediaThumbnail check and reports llVideoIndicator, never the later TextViews even if they
    // are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
