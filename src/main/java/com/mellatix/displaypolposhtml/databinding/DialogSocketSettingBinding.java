/*
 * Binds the socket connection layout: bind finds three buttons, the IP and port inputs and the
 * status text under the given root and builds a holder, or throws naming the first view it could
 * not find. Both inflate overloads inflate without attaching and then call bind, so the address
 * inputs and tvConnectionStatus are reached through the returned fields.
 */
package com.mellatix.displaypolposhtml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellatix.displaypolposhtml.R;

/**
 * Holds the views of R.layout.dialog_socket_setting, the Wi-Fi socket server's IP and port.
 */
public final class DialogSocketSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnConnect;

  @NonNull
  public final Button btnDisconnect;

  /**
   * Values are read from these inputs as text; this class does no parsing or range checking of the
   * IP or port.
   */
  @NonNull
  public final EditText etServerIp;

  @NonNull
  public final EditText etServerPort;

  @NonNull
  public final TextView tvConnectionStatus;

  /**
   * Private; instances exist only through bind.
   */
  private DialogSocketSettingBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnConnect, @NonNull Button btnDisconnect, @NonNull EditText etServerIp,
      @NonNull EditText etServerPort, @NonNull TextView tvConnectionStatus) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConnect = btnConnect;
    this.btnDisconnect = btnDisconnect;
    this.etServerIp = etServerIp;
    this.etServerPort = etServerPort;
    this.tvConnectionStatus = tvConnectionStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSocketSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSocketSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the root is added below when requested.
    View root = inflater.inflate(R.layout.dialog_socket_setting, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSocketSettingBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that finds nothing breaks out with id set to that view; one that finds a view of
    // another class throws ClassCastException at the assignment.
    missingId: {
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

      id = R.id.etServerIp;
      EditText etServerIp = ViewBindings.findChildViewById(rootView, id);
      if (etServerIp == null) {
        break missingId;
      }

      id = R.id.etServerPort;
      EditText etServerPort = ViewBindings.findChildViewById(rootView, id);
      if (etServerPort == null) {
        break missingId;
      }

      id = R.id.tvConnectionStatus;
      TextView tvConnectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionStatus == null) {
        break missingId;
      }

      // All six children found; the root must be a LinearLayout for this cast.
      return new DialogSocketSettingBinding((LinearLayout) rootView, btnCancel, btnConnect,
          btnDisconnect, etServerIp, etServerPort, tvConnectionStatus);
    }
    // For a missing etServerPort, the message reads Missing required view with ID: followed by a
    // name ending in id/etServerPort.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
