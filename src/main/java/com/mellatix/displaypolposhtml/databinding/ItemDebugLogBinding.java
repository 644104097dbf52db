/*
 * Wraps the item_debug_log layout: a LinearLayout root with four TextViews (tvHex, tvSource,
 * tvText, tvTimestamp), resolved once by bind and kept in final public fields. Either inflate
 * overload produces the view tree and defers to bind, which throws if any of the four ids is
 * absent.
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

public final class ItemDebugLogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvHex;

  @NonNull
  public final TextView tvSource;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final TextView tvTimestamp;

  private ItemDebugLogBinding(@NonNull LinearLayout rootView, @NonNull TextView tvHex,
      @NonNull TextView tvSource, @NonNull TextView tvText, @NonNull TextView tvTimestamp) {
    this.rootView = rootView;
    this.tvHex = tvHex;
    this.tvSource = tvSource;
    this.tvText = tvText;
    this.tvTimestamp = tvTimestamp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDebugLogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root keeps no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDebugLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build the root's layout params
    // without attaching it. attachToParent true requires a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.item_debug_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDebugLogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Lookups run in the fixed order tvHex, tvSource, tvText, tvTimestamp. id is updated before
      // each one, so the failure path knows which lookup came back null.
      id = R.id.tvHex;
      TextView tvHex = ViewBindings.findChildViewById(rootView, id);
      if (tvHex == null) {
        break missingId;
      }

      id = R.id.tvSource;
      TextView tvSource = ViewBindings.findChildViewById(rootView, id);
      if (tvSource == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      id = R.id.tvTimestamp;
      TextView tvTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (tvTimestamp == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout, otherwise the cast throws.
      return new ItemDebugLogBinding((LinearLayout) rootView, tvHex, tvSource, tvText, tvTimestamp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
