/*
 * Binds the USB serial settings layout: bind finds the Cancel, Connect and Disconnect buttons, the
 * auto-connect checkbox, the baud rate and device inputs and the status text, then returns a
 * holder or throws naming the first one absent. Both inflate overloads inflate without attaching
 * and hand the root to bind, and the holder keeps only these references.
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
 * Holds the views of R.layout.dialog_usb_setting, the USB serial device and baud rate.
 */
public final class DialogUsbSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnUsbCancel;

  @NonNull
  public final Button btnUsbConnect;

  @NonNull
  public final Button btnUsbDisconnect;

  @NonNull
  public final CheckBox cbUsbAutoConnect;

  /**
   * Both inputs hold raw text; this class does not parse the baud rate or check the device entry.
   */
  @NonNull
  public final EditText etBaudrate;

  @NonNull
  public final EditText etDevice;

  @NonNull
  public final TextView tvUsbStatus;

  /**
   * Private; bind passes views already confirmed to exist.
   */
  private DialogUsbSettingBinding(@NonNull LinearLayout rootView, @NonNull Button btnUsbCancel,
      @NonNull Button btnUsbConnect, @NonNull Button btnUsbDisconnect,
      @NonNull CheckBox cbUsbAutoConnect, @NonNull EditText etBaudrate, @NonNull EditText etDevice,
      @NonNull TextView tvUsbStatus) {
    this.rootView = rootView;
    this.btnUsbCancel = btnUsbCancel;
    this.btnUsbConnect = btnUsbConnect;
    this.btnUsbDisconnect = btnUsbDisconnect;
    this.cbUsbAutoConnect = cbUsbAutoConnect;
    this.etBaudrate = etBaudrate;
    this.etDevice = etDevice;
    this.tvUsbStatus = tvUsbStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUsbSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUsbSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; any attaching happens on the next lines.
    View root = inflater.inflate(R.layout.dialog_usb_setting, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUsbSettingBinding bind(@NonNull View rootView) {
    int id;
    // Seven lookups in fixed order; a missing one breaks out with id still set to it, and a view
    // of the wrong class throws ClassCastException at its assignment.
    missingId: {
      id = R.id.btnUsbCancel;
      Button btnUsbCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnUsbCancel == null) {
        break missingId;
      }

      id = R.id.btnUsbConnect;
      Button btnUsbConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnUsbConnect == null) {
        break missingId;
      }

      id = R.id.btnUsbDisconnect;
      Button btnUsbDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnUsbDisconnect == null) {
        break missingId;
      }

      id = R.id.cbUsbAutoConnect;
      CheckBox cbUsbAutoConnect = ViewBindings.findChildViewById(rootView, id);
      if (cbUsbAutoConnect == null) {
        break missingId;
      }

      id = R.id.etBaudrate;
      EditText etBaudrate = ViewBindings.findChildViewById(rootView, id);
      if (etBaudrate == null) {
        break missingId;
      }

      id = R.id.etDevice;
      EditText etDevice = ViewBindings.findChildViewById(rootView, id);
      if (etDevice == null) {
        break missingId;
      }

      id = R.id.tvUsbStatus;
      TextView tvUsbStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvUsbStatus == null) {
        break missingId;
      }

      // Reached only with all seven children found; the root must be a LinearLayout.
      return new DialogUsbSettingBinding((LinearLayout) rootView, btnUsbCancel, btnUsbConnect,
          btnUsbDisconnect, cbUsbAutoConnect, etBaudrate, etDevice, tvUsbStatus);
    }
    // For example, a missing tvUsbStatus produces a message ending in id/tvUsbStatus.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
