/*
 * Binds the ads-settings dialog layout, whose root is a CardView, to typed fields for its two card
 * buttons, two interval inputs, and the start/stop radio pair with their group. Both inflate
 * overloads funnel into bind. bind looks up the seven children in a fixed order and throws on the
 * first one that is absent, so a returned instance always has every field set.
 */
package com.mellatix.displaypolposhtml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellatix.displaypolposhtml.R;

public final class DialogAdsSettingsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView btnCancel;

  @NonNull
  public final CardView btnSave;

  @NonNull
  public final EditText etAdsInterval;

  @NonNull
  public final EditText etSlidingInterval;

  @NonNull
  public final RadioButton rbStart;

  @NonNull
  public final RadioButton rbStop;

  @NonNull
  public final RadioGroup rgStartStop;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private DialogAdsSettingsBinding(@NonNull CardView rootView, @NonNull CardView btnCancel,
      @NonNull CardView btnSave, @NonNull EditText etAdsInterval, @NonNull EditText etSlidingInterval,
      @NonNull RadioButton rbStart, @NonNull RadioButton rbStop, @NonNull RadioGroup rgStartStop) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSave = btnSave;
    this.etAdsInterval = etAdsInterval;
    this.etSlidingInterval = etSlidingInterval;
    this.rbStart = rbStart;
    this.rbStop = rbStop;
    this.rgStartStop = rgStartStop;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdsSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the dialog root is returned detached and has
    // no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the card root rather than the parent, which bind
    // needs for its CardView cast.
    View root = inflater.inflate(R.layout.dialog_ads_settings, parent, false);
    if (attachToParent) {
      // A true flag with a null parent fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdsSettingsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id set.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are missing the error reports the
      // earliest one, starting with btnCancel.
      id = R.id.btnCancel;
      CardView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnSave;
      CardView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.etAdsInterval;
      EditText etAdsInterval = ViewBindings.findChildViewById(rootView, id);
      if (etAdsInterval == null) {
        break missingId;
      }

      id = R.id.etSlidingInterval;
      EditText etSlidingInterval = ViewBindings.findChildViewById(rootView, id);
      if (etSlidingInterval == null) {
        break missingId;
      }

      id = R.id.rbStart;
      RadioButton rbStart = ViewBindings.findChildViewById(rootView, id);
      if (rbStart == null) {
        break missingId;
      }

      id = R.id.rbStop;
      RadioButton rbStop = ViewBindings.findChildViewById(rootView, id);
      if (rbStop == null) {
        break missingId;
      }

      id = R.id.rgStartStop;
      RadioGroup rgStartStop = ViewBindings.findChildViewById(rootView, id);
      if (rgStartStop == null) {
        break missingId;
      }

      // Casts the root to CardView; a layout with a different root type throws ClassCastException
      // here.
      return new DialogAdsSettingsBinding((CardView) rootView, btnCancel, btnSave, etAdsInterval,
          etSlidingInterval, rbStart, rbStop, rgStartStop);
    }
    // For example, if only rbStop is missing, every earlier lookup succeeds and id is left at
    // R.id.rbStop. getResourceName turns it into the full package:type/name string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
