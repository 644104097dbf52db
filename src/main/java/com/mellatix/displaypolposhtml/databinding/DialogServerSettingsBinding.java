/*
 * Binds the TMS server settings layout: both inflate overloads end in bind, which looks up the
 * three buttons, the checkbox, four text inputs, the status view and the status text, then returns
 * a holder whose fields are all non-null or throws naming the first absent id. The holder only
 * stores references, so reading input or updating the status line goes through these fields while
 * getRoot supplies the view to show.
 */
package com.mellatix.displaypolposhtml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellatix.displaypolposhtml.R;

/**
 * Holds the views of R.layout.dialog_server_settings: the TMS server fields, the auto-connect box,
 * the status line and the Connect, Disconnect and Cancel buttons.
 */
public final class DialogServerSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnConnect;

  @NonNull
  public final Button btnDisconnect;

  @NonNull
  public final CheckBox cbAutoConnect;

  @NonNull
  public final EditText etApiKey;

  @NonNull
  public final EditText etMerchantName;

  @NonNull
  public final EditText etPosName;

  @NonNull
  public final EditText etServerUrl;

  /**
   * Typed as plain View, so only View methods such as background changes are available without a
   * cast.
   */
  @NonNull
  public final View statusIndicator;

  @NonNull
  public final TextView tvConnectionStatus;

  /**
   * Private; bind is the only caller and passes views it has already checked.
   */
  private DialogServerSettingsBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnConnect, @NonNull Button btnDisconnect, @NonNull CheckBox cbAutoConnect,
      @NonNull EditText etApiKey, @NonNull EditText etMerchantName, @NonNull EditText etPosName,
      @NonNull EditText etServerUrl, @NonNull View statusIndicator,
      @NonNull TextView tvConnectionStatus) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConnect = btnConnect;
    this.btnDisconnect = btnDisconnect;
    this.cbAutoConnect = cbAutoConnect;
    this.etApiKey = etApiKey;
    this.etMerchantName = etMerchantName;
    this.etPosName = etPosName;
    this.etServerUrl = etServerUrl;
    this.statusIndicator = statusIndicator;
    this.tvConnectionStatus = tvConnectionStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogServerSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, leaving the caller to place getRoot() into a
    // dialog or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogServerSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching happens below so bind always receives
    // the layout's own root.
    View root = inflater.inflate(R.layout.dialog_server_settings, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogServerSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id before the lookup, so a break leaves id at the first missing view;
    // a view found with the wrong class throws ClassCastException at the assignment instead.
    missingId: {
      // R.id.btnCancel is also used by other dialog layouts; the search is limited to this
      // rootView's descendants, so only this layout's button is found.
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnConnect;
      Button btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btnDisconnect;
      Button btnDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnDisconnect == null) {
        break missingId;
      }

      id = R.id.cbAutoConnect;
      CheckBox cbAutoConnect = ViewBindings.findChildViewById(rootView, id);
      if (cbAutoConnect == null) {
        break missingId;
      }

      id = R.id.etApiKey;
      EditText etApiKey = ViewBindings.findChildViewById(rootView, id);
      if (etApiKey == null) {
        break missingId;
      }

      id = R.id.etMerchantName;
      EditText etMerchantName = ViewBindings.findChildViewById(rootView, id);
      if (etMerchantName == null) {
        break missingId;
      }

      id = R.id.etPosName;
      EditText etPosName = ViewBindings.findChildViewById(rootView, id);
      if (etPosName == null) {
        break missingId;
      }

      id = R.id.etServerUrl;
      EditText etServerUrl = ViewBindings.findChildViewById(rootView, id);
      if (etServerUrl == null) {
        break missingId;
      }

      id = R.id.statusIndicator;
      View statusIndicator = ViewBindings.findChildViewById(rootView, id);
      if (statusIndicator == null) {
        break missingId;
      }

      id = R.id.tvConnectionStatus;
      TextView tvConnectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionStatus == null) {
        break missingId;
      }

      // Only reached after all ten lookups succeed; the root must be a LinearLayout or the cast
      // throws.
      return new DialogServerSettingsBinding((LinearLayout) rootView, btnCancel, btnConnect,
          btnDisconnect, cbAutoConnect, etApiKey, etMerchantName, etPosName, etServerUrl,
          statusIndicator, tvConnectionStatus);
    }
    // Turns the failing id into its package:type/entry name for the exception text, so a missing
    // etApiKey yields a message ending in id/etApiKey.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
