/*
 * Holds typed references to the 28 views of the connection-settings layout plus its LinearLayout
 * root, so callers reach them without repeated findViewById calls. Control enters through either
 * inflate overload, which inflates the layout and hands the new root to bind. bind looks up every
 * id in a fixed order and either builds the instance or throws, naming the first id it could not
 * find. Instances never change after construction and only bind creates them, so every public
 * field is non-null for the object's whole life.
 */
package com.mellatix.displaypolposhtml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellatix.displaypolposhtml.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class DialogConnectionSettingsBinding implements ViewBinding {
  /**
   * The outermost view of the layout, returned by getRoot. bind casts the view it is given to
   * LinearLayout, so a root of any other type fails there with ClassCastException rather than
   * later.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  /**
   * Typed as TextView although named as a button. findChildViewById's generic result is cast to
   * this declared type, so the view with this id must be a TextView or a subclass of it.
   */
  @NonNull
  public final TextView btnBrowseMtpFolder;

  /**
   * Typed as MaterialCardView although named as a button. The same casting rule applies, so the
   * layout must give this id to a MaterialCardView.
   */
  @NonNull
  public final MaterialCardView btnDisconnectAll;

  @NonNull
  public final MaterialButton btnLocalHostConnect;

  @NonNull
  public final MaterialButton btnLocalHostDisconnect;

  @NonNull
  public final TextView btnRefreshHostIp;

  @NonNull
  public final MaterialButton btnUsbMtpConnect;

  @NonNull
  public final MaterialButton btnUsbMtpDisconnect;

  @NonNull
  public final MaterialButton btnUsbSerialConnect;

  @NonNull
  public final MaterialButton btnUsbSerialDisconnect;

  /**
   * The three card fields belong to parallel sets, one each for local host, USB MTP and USB
   * serial, alongside matching row, radio, connect, disconnect and status fields. Each field added
   * here needs a constructor parameter, an assignment and a lookup in bind, all kept in the same
   * order.
   */
  @NonNull
  public final MaterialCardView cardLocalHost;

  @NonNull
  public final MaterialCardView cardUsbMtp;

  @NonNull
  public final MaterialCardView cardUsbSerial;

  /**
   * The host and port fields hold raw text only. Nothing in this class parses the port or checks
   * its range, so callers must convert and validate both values themselves.
   */
  @NonNull
  public final EditText etHostIp;

  @NonNull
  public final EditText etHostPort;

  @NonNull
  public final EditText etMtpFolderPath;

  /**
   * The three RadioButtons are bound one by one and no RadioGroup is bound here, so this class
   * does nothing to keep only one of them checked.
   */
  @NonNull
  public final RadioButton radioLocalHost;

  @NonNull
  public final RadioButton radioUsbMtp;

  @NonNull
  public final RadioButton radioUsbSerial;

  @NonNull
  public final LinearLayout rowLocalHost;

  @NonNull
  public final LinearLayout rowUsbMtp;

  @NonNull
  public final LinearLayout rowUsbSerial;

  @NonNull
  public final Spinner spinnerUsbBaudrate;

  @NonNull
  public final Spinner spinnerUsbDevicePath;

  @NonNull
  public final TextView tvHostIpHint;

  @NonNull
  public final TextView tvLocalHostStatus;

  @NonNull
  public final TextView tvUsbMtpStatus;

  @NonNull
  public final TextView tvUsbSerialStatus;

  /**
   * Private so that only bind can create an instance, which guarantees that each argument was
   * checked for null first. The parameter order must match the argument order in the call at the
   * end of bind, because many parameters share a type and a swap would still compile.
   */
  private DialogConnectionSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnBack, @NonNull TextView btnBrowseMtpFolder,
      @NonNull MaterialCardView btnDisconnectAll, @NonNull MaterialButton btnLocalHostConnect,
      @NonNull MaterialButton btnLocalHostDisconnect, @NonNull TextView btnRefreshHostIp,
      @NonNull MaterialButton btnUsbMtpConnect, @NonNull MaterialButton btnUsbMtpDisconnect,
      @NonNull MaterialButton btnUsbSerialConnect, @NonNull MaterialButton btnUsbSerialDisconnect,
      @NonNull MaterialCardView cardLocalHost, @NonNull MaterialCardView cardUsbMtp,
      @NonNull MaterialCardView cardUsbSerial, @NonNull EditText etHostIp,
      @NonNull EditText etHostPort, @NonNull EditText etMtpFolderPath,
      @NonNull RadioButton radioLocalHost, @NonNull RadioButton radioUsbMtp,
      @NonNull RadioButton radioUsbSerial, @NonNull LinearLayout rowLocalHost,
      @NonNull LinearLayout rowUsbMtp, @NonNull LinearLayout rowUsbSerial,
      @NonNull Spinner spinnerUsbBaudrate, @NonNull Spinner spinnerUsbDevicePath,
      @NonNull TextView tvHostIpHint, @NonNull TextView tvLocalHostStatus,
      @NonNull TextView tvUsbMtpStatus, @NonNull TextView tvUsbSerialStatus) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnBrowseMtpFolder = btnBrowseMtpFolder;
    this.btnDisconnectAll = btnDisconnectAll;
    this.btnLocalHostConnect = btnLocalHostConnect;
    this.btnLocalHostDisconnect = btnLocalHostDisconnect;
    this.btnRefreshHostIp = btnRefreshHostIp;
    this.btnUsbMtpConnect = btnUsbMtpConnect;
    this.btnUsbMtpDisconnect = btnUsbMtpDisconnect;
    this.btnUsbSerialConnect = btnUsbSerialConnect;
    this.btnUsbSerialDisconnect = btnUsbSerialDisconnect;
    this.cardLocalHost = cardLocalHost;
    this.cardUsbMtp = cardUsbMtp;
    this.cardUsbSerial = cardUsbSerial;
    this.etHostIp = etHostIp;
    this.etHostPort = etHostPort;
    this.etMtpFolderPath = etMtpFolderPath;
    this.radioLocalHost = radioLocalHost;
    this.radioUsbMtp = radioUsbMtp;
    this.radioUsbSerial = radioUsbSerial;
    this.rowLocalHost = rowLocalHost;
    this.rowUsbMtp = rowUsbMtp;
    this.rowUsbSerial = rowUsbSerial;
    this.spinnerUsbBaudrate = spinnerUsbBaudrate;
    this.spinnerUsbDevicePath = spinnerUsbDevicePath;
    this.tvHostIpHint = tvHostIpHint;
    this.tvLocalHostStatus = tvLocalHostStatus;
    this.tvUsbMtpStatus = tvUsbMtpStatus;
    this.tvUsbSerialStatus = tvUsbSerialStatus;
  }

  /**
   * Returns the same LinearLayout on every call. Every other field lies beneath this view, so this
   * is the view to add to a window or container.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, so the layout_ attributes on the root in XML are not applied
   * until the caller puts the view into a container.
   */
  @NonNull
  public static DialogConnectionSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, or the addView call below throws
   * NullPointerException.
   */
  @NonNull
  public static DialogConnectionSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here, even when attachToParent is true. With true, inflate would
    // return parent instead of the new root, and bind would then search and cast the wrong view.
    // parent still supplies layout params during inflation.
    View root = inflater.inflate(R.layout.dialog_connection_settings, parent, false);
    if (attachToParent) {
      // The root is added manually only after inflation, which gives the same attached result
      // while keeping root pointed at the layout's own view.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the LinearLayout root of this layout. Lookups run in field order and stop at
   * the first absent id, so a layout missing several views reports only the first one in this
   * order.
   */
  @NonNull
  public static DialogConnectionSettingsBinding bind(@NonNull View rootView) {
    // Set before every lookup, so after a break it still holds the id that failed and the error
    // path below can name it.
    int id;
    // Any break leaves this labeled block, skips the return and falls through to the throw after
    // it. That way one throw statement serves all 28 checks.
    missingId: {
      id = R.id.btnBack;
      // findChildViewById searches the views beneath rootView and returns null when no view has
      // this id. The result takes the declared type of the variable it is assigned to.
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnBrowseMtpFolder;
      TextView btnBrowseMtpFolder = ViewBindings.findChildViewById(rootView, id);
      if (btnBrowseMtpFolder == null) {
        break missingId;
      }

      id = R.id.btnDisconnectAll;
      MaterialCardView btnDisconnectAll = ViewBindings.findChildViewById(rootView, id);
      if (btnDisconnectAll == null) {
        break missingId;
      }

      id = R.id.btnLocalHostConnect;
      MaterialButton btnLocalHostConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnLocalHostConnect == null) {
        break missingId;
      }

      id = R.id.btnLocalHostDisconnect;
      MaterialButton btnLocalHostDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnLocalHostDisconnect == null) {
        break missingId;
      }

      id = R.id.btnRefreshHostIp;
      TextView btnRefreshHostIp = ViewBindings.findChildViewById(rootView, id);
      if (btnRefreshHostIp == null) {
        break missingId;
      }

      id = R.id.btnUsbMtpConnect;
      MaterialButton btnUsbMtpConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnUsbMtpConnect == null) {
        break missingId;
      }

      id = R.id.btnUsbMtpDisconnect;
      MaterialButton btnUsbMtpDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnUsbMtpDisconnect == null) {
        break missingId;
      }

      id = R.id.btnUsbSerialConnect;
      MaterialButton btnUsbSerialConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnUsbSerialConnect == null) {
        break missingId;
      }

      id = R.id.btnUsbSerialDisconnect;
      MaterialButton btnUsbSerialDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnUsbSerialDisconnect == null) {
        break missingId;
      }

      id = R.id.cardLocalHost;
      MaterialCardView cardLocalHost = ViewBindings.findChildViewById(rootView, id);
      if (cardLocalHost == null) {
        break missingId;
      }

      id = R.id.cardUsbMtp;
      MaterialCardView cardUsbMtp = ViewBindings.findChildViewById(rootView, id);
      if (cardUsbMtp == null) {
        break missingId;
      }

      id = R.id.cardUsbSerial;
      MaterialCardView cardUsbSerial = ViewBindings.findChildViewById(rootView, id);
      if (cardUsbSerial == null) {
        break missingId;
      }

      id = R.id.etHostIp;
      EditText etHostIp = ViewBindings.findChildViewById(rootView, id);
      if (etHostIp == null) {
        break missingId;
      }

      id = R.id.etHostPort;
      EditText etHostPort = ViewBindings.findChildViewById(rootView, id);
      if (etHostPort == null) {
        break missingId;
      }

      id = R.id.etMtpFolderPath;
      EditText etMtpFolderPath = ViewBindings.findChildViewById(rootView, id);
      if (etMtpFolderPath == null) {
        break missingId;
      }

      id = R.id.radioLocalHost;
      RadioButton radioLocalHost = ViewBindings.findChildViewById(rootView, id);
      if (radioLocalHost == null) {
        break missingId;
      }

      id = R.id.radioUsbMtp;
      RadioButton radioUsbMtp = ViewBindings.findChildViewById(rootView, id);
      if (radioUsbMtp == null) {
        break missingId;
      }

      id = R.id.radioUsbSerial;
      RadioButton radioUsbSerial = ViewBindings.findChildViewById(rootView, id);
      if (radioUsbSerial == null) {
        break missingId;
      }

      id = R.id.rowLocalHost;
      LinearLayout rowLocalHost = ViewBindings.findChildViewById(rootView, id);
      if (rowLocalHost == null) {
        break missingId;
      }

      id = R.id.rowUsbMtp;
      LinearLayout rowUsbMtp = ViewBindings.findChildViewById(rootView, id);
      if (rowUsbMtp == null) {
        break missingId;
      }

      id = R.id.rowUsbSerial;
      LinearLayout rowUsbSerial = ViewBindings.findChildViewById(rootView, id);
      if (rowUsbSerial == null) {
        break missingId;
      }

      id = R.id.spinnerUsbBaudrate;
      Spinner spinnerUsbBaudrate = ViewBindings.findChildViewById(rootView, id);
      if (spinnerUsbBaudrate == null) {
        break missingId;
      }

      id = R.id.spinnerUsbDevicePath;
      Spinner spinnerUsbDevicePath = ViewBindings.findChildViewById(rootView, id);
      if (spinnerUsbDevicePath == null) {
        break missingId;
      }

      id = R.id.tvHostIpHint;
      TextView tvHostIpHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHostIpHint == null) {
        break missingId;
      }

      id = R.id.tvLocalHostStatus;
      TextView tvLocalHostStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvLocalHostStatus == null) {
        break missingId;
      }

      id = R.id.tvUsbMtpStatus;
      TextView tvUsbMtpStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvUsbMtpStatus == null) {
        break missingId;
      }

      id = R.id.tvUsbSerialStatus;
      TextView tvUsbSerialStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvUsbSerialStatus == null) {
        break missingId;
      }

      // Reached only after all 28 lookups returned non-null. The cast to LinearLayout is the one
      // remaining way for bind to fail, with ClassCastException.
      return new DialogConnectionSettingsBinding((LinearLayout) rootView, btnBack,
          btnBrowseMtpFolder, btnDisconnectAll, btnLocalHostConnect, btnLocalHostDisconnect,
          btnRefreshHostIp, btnUsbMtpConnect, btnUsbMtpDisconnect, btnUsbSerialConnect,
          btnUsbSerialDisconnect, cardLocalHost, cardUsbMtp, cardUsbSerial, etHostIp, etHostPort,
          etMtpFolderPath, radioLocalHost, radioUsbMtp, radioUsbSerial, rowLocalHost, rowUsbMtp,
          rowUsbSerial, spinnerUsbBaudrate, spinnerUsbDevicePath, tvHostIpHint, tvLocalHostStatus,
          tvUsbMtpStatus, tvUsbSerialStatus);
    }
    // getResourceName returns the package:type/entry form, so a missing btnBack gives a message
    // ending in id/btnBack. It throws Resources.NotFoundException if id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
