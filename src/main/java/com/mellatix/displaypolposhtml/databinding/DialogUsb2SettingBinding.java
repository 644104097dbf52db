/*
 * Binds the second USB serial settings layout, whose ids all carry a Usb2 prefix, distinct from
 * the ids of the USB settings dialog. bind looks up three buttons, three checkboxes, the baud rate
 * and device inputs and the status text in that order, and either returns a holder with every
 * field set or throws naming the first missing id. Both inflate overloads end in bind, and the
 * holder stores nothing but these view references.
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
 * Holds the views of R.layout.dialog_usb2_setting, the USB2 serial device, baud rate and frame modes.
 */
public final class DialogUsb2SettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnUsb2Cancel;

  @NonNull
  public final Button btnUsb2Connect;

  @NonNull
  public final Button btnUsb2Disconnect;

  /**
   * The three checkboxes only expose their checked state; this class attaches no behavior to any
   * of them.
   */
  @NonNull
  public final CheckBox cbUsb2AutoConnect;

  @NonNull
  public final CheckBox cbUsb2UseDqr111;

  @NonNull
  public final CheckBox cbUsb2UseIndianRailway;

  /**
   * The baud rate arrives as text from this EditText; no numeric check happens in this class, so
   * an empty or non-numeric entry is left to whoever reads it.
   */
  @NonNull
  public final EditText etUsb2Baudrate;

  @NonNull
  public final EditText etUsb2Device;

  @NonNull
  public final TextView tvUsb2Status;

  /**
   * Private so only bind, after all nine lookups succeed, can build an instance.
   */
  private DialogUsb2SettingBinding(@NonNull LinearLayout rootView, @NonNull Button btnUsb2Cancel,
      @NonNull Button btnUsb2Connect, @NonNull Button btnUsb2Disconnect,
      @NonNull CheckBox cbUsb2AutoConnect, @NonNull CheckBox cbUsb2UseDqr111,
      @NonNull CheckBox cbUsb2UseIndianRailway, @NonNull EditText etUsb2Baudrate,
      @NonNull EditText etUsb2Device, @NonNull TextView tvUsb2Status) {
    this.rootView = rootView;
    this.btnUsb2Cancel = btnUsb2Cancel;
    this.btnUsb2Connect = btnUsb2Connect;
    this.btnUsb2Disconnect = btnUsb2Disconnect;
    this.cbUsb2AutoConnect = cbUsb2AutoConnect;
    this.cbUsb2UseDqr111 = cbUsb2UseDqr111;
    this.cbUsb2UseIndianRailway = cbUsb2UseIndianRailway;
    this.etUsb2Baudrate = etUsb2Baudrate;
    this.etUsb2Device = etUsb2Device;
    this.tvUsb2Status = tvUsb2Status;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUsb2SettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the root gets no parent-based layout params until the caller places
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUsb2SettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the inflated root, not the parent, is returned and bound.
    View root = inflater.inflate(R.layout.dialog_usb2_setting, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUsb2SettingBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress; if, say, cbUsb2UseDqr111 is absent, the break after it
    // leaves id at R.id.cbUsb2UseDqr111 and the later lookups never run.
    missingId: {
      id = R.id.btnUsb2Cancel;
      Button btnUsb2Cancel = ViewBindings.findChildViewById(rootView, id);
      if (btnUsb2Cancel == null) {
        break missingId;
      }

      id = R.id.btnUsb2Connect;
      Button btnUsb2Connect = ViewBindings.findChildViewById(rootView, id);
      if (btnUsb2Connect == null) {
        break missingId;
      }

      id = R.id.btnUsb2Disconnect;
      Button btnUsb2Disconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnUsb2Disconnect == null) {
        break missingId;
      }

      id = R.id.cbUsb2AutoConnect;
      CheckBox cbUsb2AutoConnect = ViewBindings.findChildViewById(rootView, id);
      if (cbUsb2AutoConnect == null) {
        break missingId;
      }

      id = R.id.cbUsb2UseDqr111;
      CheckBox cbUsb2UseDqr111 = ViewBindings.findChildViewById(rootView, id);
      if (cbUsb2UseDqr111 == null) {
        break missingId;
      }

      id = R.id.cbUsb2UseIndianRailway;
      CheckBox cbUsb2UseIndianRailway = ViewBindings.findChildViewById(rootView, id);
      if (cbUsb2UseIndianRailway == null) {
        break missingId;
      }

      id = R.id.etUsb2Baudrate;
      EditText etUsb2Baudrate = ViewBindings.findChildViewById(rootView, id);
      if (etUsb2Baudrate == null) {
        break missingId;
      }

      id = R.id.etUsb2Device;
      EditText etUsb2Device = ViewBindings.findChildViewById(rootView, id);
      if (etUsb2Device == null) {
        break missingId;
      }

      id = R.id.tvUsb2Status;
      TextView tvUsb2Status = ViewBindings.findChildViewById(rootView, id);
      if (tvUsb2Status == null) {
        break missingId;
      }

      // Every child was found; the root cast fails with ClassCastException if the layout root is
      // not a LinearLayout.
      return new DialogUsb2SettingBinding((LinearLayout) rootView, btnUsb2Cancel, btnUsb2Connect,
          btnUsb2Disconnect, cbUsb2AutoConnect, cbUsb2UseDqr111, cbUsb2UseIndianRailway,
          etUsb2Baudrate, etUsb2Device, tvUsb2Status);
    }
    // Converts the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
