/*
 * Binds the bottom default-message settings dialog, rooted in a CardView, to typed fields for its
 * apply and reset cards, seven message text inputs, two switches and a template label. Either
 * inflate overload inflates the layout and passes the root to bind. bind looks up the twelve
 * children in declared order and throws naming the first missing id. A returned instance therefore
 * has all twelve fields non-null, and they stay bound to the same views.
 */
package com.mellatix.displaypolposhtml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellatix.displaypolposhtml.R;

public final class DialogBottomDefaultMessageSettingBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView btnApply;

  @NonNull
  public final CardView btnReset;

  @NonNull
  public final EditText etDisplayCancel;

  @NonNull
  public final EditText etDisplayFail;

  @NonNull
  public final EditText etDisplayPending;

  @NonNull
  public final EditText etDisplayQrCode;

  @NonNull
  public final EditText etDisplaySuccess;

  @NonNull
  public final EditText etDisplayTotal;

  @NonNull
  public final EditText etWelcome;

  /**
   * Uses the AppCompat SwitchCompat rather than the framework Switch, so the layout must declare
   * this class or a subclass for the typed lookup to succeed.
   */
  @NonNull
  public final SwitchCompat swSoundOnOff;

  @NonNull
  public final SwitchCompat swVoiceTemplate;

  @NonNull
  public final TextView tvTemplateLabel;

  /**
   * Private; bind is the only caller and has verified every argument.
   */
  private DialogBottomDefaultMessageSettingBinding(@NonNull CardView rootView,
      @NonNull CardView btnApply, @NonNull CardView btnReset, @NonNull EditText etDisplayCancel,
      @NonNull EditText etDisplayFail, @NonNull EditText etDisplayPending,
      @NonNull EditText etDisplayQrCode, @NonNull EditText etDisplaySuccess,
      @NonNull EditText etDisplayTotal, @NonNull EditText etWelcome,
      @NonNull SwitchCompat swSoundOnOff, @NonNull SwitchCompat swVoiceTemplate,
      @NonNull TextView tvTemplateLabel) {
    this.rootView = rootView;
    this.btnApply = btnApply;
    this.btnReset = btnReset;
    this.etDisplayCancel = etDisplayCancel;
    this.etDisplayFail = etDisplayFail;
    this.etDisplayPending = etDisplayPending;
    this.etDisplayQrCode = etDisplayQrCode;
    this.etDisplaySuccess = etDisplaySuccess;
    this.etDisplayTotal = etDisplayTotal;
    this.etWelcome = etWelcome;
    this.swSoundOnOff = swSoundOnOff;
    this.swVoiceTemplate = swVoiceTemplate;
    this.tvTemplateLabel = tvTemplateLabel;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBottomDefaultMessageSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false); the root comes back detached with no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomDefaultMessageSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. attachToRoot false makes the inflater return the
    // card root that bind casts.
    View root = inflater.inflate(R.layout.dialog_bottom_default_message_setting, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true; a null parent then throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBottomDefaultMessageSettingBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id set.
    int id;
    missingId: {
      // Check order decides which id is reported when several views are missing: btnApply is
      // checked first and tvTemplateLabel last.
      id = R.id.btnApply;
      CardView btnApply = ViewBindings.findChildViewById(rootView, id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.btnReset;
      CardView btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.etDisplayCancel;
      EditText etDisplayCancel = ViewBindings.findChildViewById(rootView, id);
      if (etDisplayCancel == null) {
        break missingId;
      }

      id = R.id.etDisplayFail;
      EditText etDisplayFail = ViewBindings.findChildViewById(rootView, id);
      if (etDisplayFail == null) {
        break missingId;
      }

      id = R.id.etDisplayPending;
      EditText etDisplayPending = ViewBindings.findChildViewById(rootView, id);
      if (etDisplayPending == null) {
        break missingId;
      }

      id = R.id.etDisplayQrCode;
      EditText etDisplayQrCode = ViewBindings.findChildViewById(rootView, id);
      if (etDisplayQrCode == null) {
        break missingId;
      }

      id = R.id.etDisplaySuccess;
      EditText etDisplaySuccess = ViewBindings.findChildViewById(rootView, id);
      if (etDisplaySuccess == null) {
        break missingId;
      }

      id = R.id.etDisplayTotal;
      EditText etDisplayTotal = ViewBindings.findChildViewById(rootView, id);
      if (etDisplayTotal == null) {
        break missingId;
      }

      id = R.id.etWelcome;
      EditText etWelcome = ViewBindings.findChildViewById(rootView, id);
      if (etWelcome == null) {
        break missingId;
      }

      id = R.id.swSoundOnOff;
      SwitchCompat swSoundOnOff = ViewBindings.findChildViewById(rootView, id);
      if (swSoundOnOff == null) {
        break missingId;
      }

      id = R.id.swVoiceTemplate;
      SwitchCompat swVoiceTemplate = ViewBindings.findChildViewById(rootView, id);
      if (swVoiceTemplate == null) {
        break missingId;
      }

      id = R.id.tvTemplateLabel;
      TextView tvTemplateLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateLabel == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a CardView.
      return new DialogBottomDefaultMessageSettingBinding((CardView) rootView, btnApply, btnReset,
          etDisplayCancel, etDisplayFail, etDisplayPending, etDisplayQrCode, etDisplaySuccess,
          etDisplayTotal, etWelcome, swSoundOnOff, swVoiceTemplate, tvTemplateLabel);
    }
    // For example, if swVoiceTemplate alone is missing, ten lookups succeed and the eleventh
    // breaks out with id set to R.id.swVoiceTemplate. getResourceName then yields its full name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
