/*
 * Binds the AOA USB setting dialog, a CardView root, to a status indicator view, three card
 * buttons, an auto-connect checkbox and a status text. Callers create it through inflate or bind.
 * bind looks up the six children by id in declaration order and either returns a fully populated
 * instance or throws naming the first missing id.
 */
package com.mellatix.displaypolposhtml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellatix.displaypolposhtml.R;

public final class DialogAoaUsbSettingBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final View aoaStatusIndicator;

  @NonNull
  public final CardView btnAoaCancel;

  @NonNull
  public final CardView btnAoaConnect;

  @NonNull
  public final CardView btnAoaDisconnect;

  @NonNull
  public final CheckBox cbAoaAutoConnect;

  @NonNull
  public final TextView tvAoaStatus;

  /**
   * Private constructor; bind has already checked every argument for null.
   */
  private DialogAoaUsbSettingBinding(@NonNull CardView rootView,
      @NonNull View aoaStatusIndicator, @NonNull CardView btnAoaCancel,
      @NonNull CardView btnAoaConnect, @NonNull CardView btnAoaDisconnect,
      @NonNull CheckBox cbAoaAutoConnect, @NonNull TextView tvAoaStatus) {
    this.rootView = rootView;
    this.aoaStatusIndicator = aoaStatusIndicator;
    this.btnAoaCancel = btnAoaCancel;
    this.btnAoaConnect = btnAoaConnect;
    this.btnAoaDisconnect = btnAoaDisconnect;
    this.cbAoaAutoConnect = cbAoaAutoConnect;
    this.tvAoaStatus = tvAoaStatus;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAoaUsbSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the returned root lacks parent layout params until the caller attaches
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAoaUsbSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the dialog root. Attaching, if requested,
    // happens separately below.
    View root = inflater.inflate(R.layout.dialog_aoa_usb_setting, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; otherwise it throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAoaUsbSettingBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id set.
    int id;
    missingId: {
      // This is the first lookup, so a layout missing several of these views reports
      // aoaStatusIndicator before any later id.
      id = R.id.aoaStatusIndicator;
      View aoaStatusIndicator = ViewBindings.findChildViewById(rootView, id);
      if (aoaStatusIndicator == null) {
        break missingId;
      }

      id = R.id.btnAoaCancel;
      CardView btnAoaCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnAoaCancel == null) {
        break missingId;
      }

      id = R.id.btnAoaConnect;
      CardView btnAoaConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnAoaConnect == null) {
        break missingId;
      }

      id = R.id.btnAoaDisconnect;
      CardView btnAoaDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnAoaDisconnect == null) {
        break missingId;
      }

      id = R.id.cbAoaAutoConnect;
      CheckBox cbAoaAutoConnect = ViewBindings.findChildViewById(rootView, id);
      if (cbAoaAutoConnect == null) {
        break missingId;
      }

      id = R.id.tvAoaStatus;
      TextView tvAoaStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvAoaStatus == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a CardView.
      return new DialogAoaUsbSettingBinding((CardView) rootView, aoaStatusIndicator, btnAoaCancel,
          btnAoaConnect, btnAoaDisconnect, cbAoaAutoConnect, tvAoaStatus);
    }
    // For example, with every view but cbAoaAutoConnect present, the checks break out at that step
    // and id holds R.id.cbAoaAutoConnect. The exception message then carries its full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
