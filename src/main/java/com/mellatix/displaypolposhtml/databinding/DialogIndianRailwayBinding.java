/*
 * Wraps the inflated fare repeater layout so callers reach its QR image and fourteen text views
 * through typed final fields instead of repeated lookups. Both inflate overloads end in bind,
 * which resolves every child once and either builds the holder or throws, so a returned instance
 * never holds a missing view. The holder keeps no state beyond these references, and getRoot hands
 * back the same LinearLayout that bind received.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellatix.displaypolposhtml.R;

/**
 * Holds the views of R.layout.dialog_indian_railway, the fare repeater screen that
 * FareRepeaterViewBinder fills.
 */
public final class DialogIndianRailwayBinding implements ViewBinding {
  /**
   * The same view passed to bind, kept so getRoot can return it as the piece a dialog or container
   * shows.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is assigned once in the constructor and refers to a view inside the rootView
   * tree, so changes made through it show up in that layout.
   */
  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final TextView tvAdult;

  @NonNull
  public final TextView tvChild;

  @NonNull
  public final TextView tvClass;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvFare;

  @NonNull
  public final TextView tvFromStation;

  @NonNull
  public final TextView tvOperatorName;

  @NonNull
  public final TextView tvPayMode;

  @NonNull
  public final TextView tvQrPrompt;

  @NonNull
  public final TextView tvTerminalId;

  @NonNull
  public final TextView tvToStation;

  @NonNull
  public final TextView tvTrainType;

  @NonNull
  public final TextView tvTransactionType;

  @NonNull
  public final TextView tvWindowNo;

  /**
   * Private so instances come only from bind, which has already found all sixteen arguments.
   */
  private DialogIndianRailwayBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivQrCode,
      @NonNull TextView tvAdult,
      @NonNull TextView tvChild,
      @NonNull TextView tvClass,
      @NonNull TextView tvDate,
      @NonNull TextView tvFare,
      @NonNull TextView tvFromStation,
      @NonNull TextView tvOperatorName,
      @NonNull TextView tvPayMode,
      @NonNull TextView tvQrPrompt,
      @NonNull TextView tvTerminalId,
      @NonNull TextView tvToStation,
      @NonNull TextView tvTrainType,
      @NonNull TextView tvTransactionType,
      @NonNull TextView tvWindowNo) {
    this.rootView = rootView;
    this.ivQrCode = ivQrCode;
    this.tvAdult = tvAdult;
    this.tvChild = tvChild;
    this.tvClass = tvClass;
    this.tvDate = tvDate;
    this.tvFare = tvFare;
    this.tvFromStation = tvFromStation;
    this.tvOperatorName = tvOperatorName;
    this.tvPayMode = tvPayMode;
    this.tvQrPrompt = tvQrPrompt;
    this.tvTerminalId = tvTerminalId;
    this.tvToStation = tvToStation;
    this.tvTrainType = tvTrainType;
    this.tvTransactionType = tvTransactionType;
    this.tvWindowNo = tvWindowNo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIndianRailwayBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build layout params from, so the root's
    // layout_ attributes are not applied until the caller adds the root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIndianRailwayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching, so the parent still supplies layout
    // params but the root, not the parent, comes back to be bound.
    View root = inflater.inflate(R.layout.dialog_indian_railway, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIndianRailwayBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // findChildViewById searches the root's descendants and returns the view typed by the
    // assignment; a view with the right id but the wrong class throws ClassCastException there
    // instead of breaking out.
    missingId: {
      id = R.id.ivQrCode;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      // For example, if ivQrCode exists but tvAdult does not, the break here leaves id equal to
      // R.id.tvAdult and the later lookups never run.
      id = R.id.tvAdult;
      TextView tvAdult = ViewBindings.findChildViewById(rootView, id);
      if (tvAdult == null) {
        break missingId;
      }

      id = R.id.tvChild;
      TextView tvChild = ViewBindings.findChildViewById(rootView, id);
      if (tvChild == null) {
        break missingId;
      }

      id = R.id.tvClass;
      TextView tvClass = ViewBindings.findChildViewById(rootView, id);
      if (tvClass == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvFare;
      TextView tvFare = ViewBindings.findChildViewById(rootView, id);
      if (tvFare == null) {
        break missingId;
      }

      id = R.id.tvFromStation;
      TextView tvFromStation = ViewBindings.findChildViewById(rootView, id);
      if (tvFromStation == null) {
        break missingId;
      }

      id = R.id.tvOperatorName;
      TextView tvOperatorName = ViewBindings.findChildViewById(rootView, id);
      if (tvOperatorName == null) {
        break missingId;
      }

      id = R.id.tvPayMode;
      TextView tvPayMode = ViewBindings.findChildViewById(rootView, id);
      if (tvPayMode == null) {
        break missingId;
      }

      id = R.id.tvQrPrompt;
      TextView tvQrPrompt = ViewBindings.findChildViewById(rootView, id);
      if (tvQrPrompt == null) {
        break missingId;
      }

      id = R.id.tvTerminalId;
      TextView tvTerminalId = ViewBindings.findChildViewById(rootView, id);
      if (tvTerminalId == null) {
        break missingId;
      }

      id = R.id.tvToStation;
      TextView tvToStation = ViewBindings.findChildViewById(rootView, id);
      if (tvToStation == null) {
        break missingId;
      }

      id = R.id.tvTrainType;
      TextView tvTrainType = ViewBindings.findChildViewById(rootView, id);
      if (tvTrainType == null) {
        break missingId;
      }

      id = R.id.tvTransactionType;
      TextView tvTransactionType = ViewBindings.findChildViewById(rootView, id);
      if (tvTransactionType == null) {
        break missingId;
      }

      id = R.id.tvWindowNo;
      TextView tvWindowNo = ViewBindings.findChildViewById(rootView, id);
      if (tvWindowNo == null) {
        break missingId;
      }

      // Reached only when all fifteen children were found; the cast requires the layout root to be
      // a LinearLayout and otherwise throws ClassCastException.
      return new DialogIndianRailwayBinding((LinearLayout) rootView, ivQrCode, tvAdult, tvChild, tvClass, tvDate, tvFare, tvFromStation, tvOperatorName,
          tvPayMode, tvQrPrompt, tvTerminalId, tvToStation, tvTrainType, tvTransactionType,
          tvWindowNo);
    }
    // getResourceName gives the package:type/entry form, so the message names the layout id, as in
    // a text ending in id/tvAdult.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
