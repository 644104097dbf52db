/*
 * Gives typed access to the 33 views of the dialog_tms_server layout: fields for server URL,
 * merchant, store, POS and API key input, connect and test buttons, a status area, a log text
 * view, and three tabs over a ViewFlipper. Callers obtain an instance from an inflate overload,
 * which inflates the layout and passes its root to bind, or call bind on a tree they already
 * inflated. bind looks up each id in a fixed order and builds the object only when all are
 * present. As a result, every public field can be used without null checks, and getRoot gives the
 * LinearLayout to place in the dialog.
 */
package com.mellatix.displaypolposhtml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellatix.displaypolposhtml.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * The fields are public and final. Code that uses this object reads and writes the views directly
 * and cannot swap one out after bind.
 */
public final class DialogTmsServerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnClearLogs;

  /**
   * An ImageView rather than a Button, so clicks are attached with View.setOnClickListener and no
   * button styling applies.
   */
  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final MaterialButton btnConnect;

  @NonNull
  public final MaterialButton btnDisconnect;

  @NonNull
  public final MaterialButton btnRefreshSettings;

  @NonNull
  public final MaterialButton btnTestConnection;

  /**
   * Also an ImageView, and separate from etApiKey. Any link between the two, such as changing how
   * the key text is shown, is made by the code that uses this binding.
   */
  @NonNull
  public final ImageView btnToggleApiKey;

  /**
   * This and the other EditText fields return an Editable from getText, which callers convert with
   * toString before using the value.
   */
  @NonNull
  public final EditText etApiKey;

  @NonNull
  public final EditText etMerchantId;

  @NonNull
  public final EditText etPosId;

  @NonNull
  public final EditText etServerUrl;

  @NonNull
  public final EditText etStoreId;

  /**
   * Typed as a plain View, so only View methods such as setBackground or setBackgroundColor are
   * available without a cast.
   */
  @NonNull
  public final View statusDot;

  /**
   * A Material Components switch. isChecked reads its state and setOnCheckedChangeListener reacts
   * to changes.
   */
  @NonNull
  public final SwitchMaterial switchAutoConnect;

  /**
   * tabConfig, tabLogs and tabStatus each come with an icon and label field. That gives three
   * groups of LinearLayout, ImageView and TextView that callers can restyle together when one is
   * selected.
   */
  @NonNull
  public final LinearLayout tabConfig;

  @NonNull
  public final ImageView tabConfigIcon;

  @NonNull
  public final TextView tabConfigLabel;

  @NonNull
  public final LinearLayout tabLogs;

  @NonNull
  public final ImageView tabLogsIcon;

  @NonNull
  public final TextView tabLogsLabel;

  @NonNull
  public final LinearLayout tabStatus;

  @NonNull
  public final ImageView tabStatusIcon;

  @NonNull
  public final TextView tabStatusLabel;

  /**
   * The four tvInfo fields are TextViews separate from the EditTexts above, so text typed into an
   * input does not reach them unless the caller copies it.
   */
  @NonNull
  public final TextView tvInfoMid;

  @NonNull
  public final TextView tvInfoPosId;

  @NonNull
  public final TextView tvInfoStoreId;

  @NonNull
  public final TextView tvInfoUrl;

  @NonNull
  public final TextView tvLastSync;

  /**
   * Plain TextView. Callers add log lines with setText or append, and btnClearLogs gives a control
   * that callers can wire to empty it.
   */
  @NonNull
  public final TextView tvLogs;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvStatusBadge;

  /**
   * A ViewFlipper shows one child at a time. setDisplayedChild takes a zero-based index in the
   * order the children appear in the layout, so the layout's child order decides which index each
   * tab must use.
   */
  @NonNull
  public final ViewFlipper viewFlipper;

  /**
   * Private, so bind is the only source of instances. The parameter order here must match the
   * argument list in bind exactly.
   */
  private DialogTmsServerBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnClearLogs, @NonNull ImageView btnClose,
      @NonNull MaterialButton btnConnect, @NonNull MaterialButton btnDisconnect,
      @NonNull MaterialButton btnRefreshSettings, @NonNull MaterialButton btnTestConnection,
      @NonNull ImageView btnToggleApiKey, @NonNull EditText etApiKey,
      @NonNull EditText etMerchantId, @NonNull EditText etPosId, @NonNull EditText etServerUrl,
      @NonNull EditText etStoreId, @NonNull View statusDot,
      @NonNull SwitchMaterial switchAutoConnect, @NonNull LinearLayout tabConfig,
      @NonNull ImageView tabConfigIcon, @NonNull TextView tabConfigLabel,
      @NonNull LinearLayout tabLogs, @NonNull ImageView tabLogsIcon,
      @NonNull TextView tabLogsLabel, @NonNull LinearLayout tabStatus,
      @NonNull ImageView tabStatusIcon, @NonNull TextView tabStatusLabel,
      @NonNull TextView tvInfoMid, @NonNull TextView tvInfoPosId,
      @NonNull TextView tvInfoStoreId, @NonNull TextView tvInfoUrl,
      @NonNull TextView tvLastSync, @NonNull TextView tvLogs, @NonNull TextView tvStatus,
      @NonNull TextView tvStatusBadge, @NonNull ViewFlipper viewFlipper) {
    this.rootView = rootView;
    this.btnClearLogs = btnClearLogs;
    this.btnClose = btnClose;
    this.btnConnect = btnConnect;
    this.btnDisconnect = btnDisconnect;
    this.btnRefreshSettings = btnRefreshSettings;
    this.btnTestConnection = btnTestConnection;
    this.btnToggleApiKey = btnToggleApiKey;
    this.etApiKey = etApiKey;
    this.etMerchantId = etMerchantId;
    this.etPosId = etPosId;
    this.etServerUrl = etServerUrl;
    this.etStoreId = etStoreId;
    this.statusDot = statusDot;
    this.switchAutoConnect = switchAutoConnect;
    this.tabConfig = tabConfig;
    this.tabConfigIcon = tabConfigIcon;
    this.tabConfigLabel = tabConfigLabel;
    this.tabLogs = tabLogs;
    this.tabLogsIcon = tabLogsIcon;
    this.tabLogsLabel = tabLogsLabel;
    this.tabStatus = tabStatus;
    this.tabStatusIcon = tabStatusIcon;
    this.tabStatusLabel = tabStatusLabel;
    this.tvInfoMid = tvInfoMid;
    this.tvInfoPosId = tvInfoPosId;
    this.tvInfoStoreId = tvInfoStoreId;
    this.tvInfoUrl = tvInfoUrl;
    this.tvLastSync = tvLastSync;
    this.tvLogs = tvLogs;
    this.tvStatus = tvStatus;
    this.tvStatusBadge = tvStatusBadge;
    this.viewFlipper = viewFlipper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTmsServerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout params get no container to resolve against and
    // the caller attaches the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTmsServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. The parent only shapes the root's layout params, and attaching is
    // done by hand below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_tms_server, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTmsServerBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in the same order as the constructor's parameters. The first miss ends the
      // search, so later ids are not checked.
      id = R.id.btnClearLogs;
      MaterialButton btnClearLogs = ViewBindings.findChildViewById(rootView, id);
      if (btnClearLogs == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnConnect;
      MaterialButton btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btnDisconnect;
      MaterialButton btnDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnDisconnect == null) {
        break missingId;
      }

      id = R.id.btnRefreshSettings;
      MaterialButton btnRefreshSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnRefreshSettings == null) {
        break missingId;
      }

      id = R.id.btnTestConnection;
      MaterialButton btnTestConnection = ViewBindings.findChildViewById(rootView, id);
      if (btnTestConnection == null) {
        break missingId;
      }

      id = R.id.btnToggleApiKey;
      ImageView btnToggleApiKey = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleApiKey == null) {
        break missingId;
      }

      id = R.id.etApiKey;
      EditText etApiKey = ViewBindings.findChildViewById(rootView, id);
      if (etApiKey == null) {
        break missingId;
      }

      id = R.id.etMerchantId;
      EditText etMerchantId = ViewBindings.findChildViewById(rootView, id);
      if (etMerchantId == null) {
        break missingId;
      }

      id = R.id.etPosId;
      EditText etPosId = ViewBindings.findChildViewById(rootView, id);
      if (etPosId == null) {
        break missingId;
      }

      id = R.id.etServerUrl;
      EditText etServerUrl = ViewBindings.findChildViewById(rootView, id);
      if (etServerUrl == null) {
        break missingId;
      }

      id = R.id.etStoreId;
      EditText etStoreId = ViewBindings.findChildViewById(rootView, id);
      if (etStoreId == null) {
        break missingId;
      }

      id = R.id.statusDot;
      // A plain View lookup, so any view type in the layout with this id is accepted.
      View statusDot = ViewBindings.findChildViewById(rootView, id);
      if (statusDot == null) {
        break missingId;
      }

      id = R.id.switchAutoConnect;
      SwitchMaterial switchAutoConnect = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoConnect == null) {
        break missingId;
      }

      id = R.id.tabConfig;
      LinearLayout tabConfig = ViewBindings.findChildViewById(rootView, id);
      if (tabConfig == null) {
        break missingId;
      }

      id = R.id.tabConfigIcon;
      ImageView tabConfigIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabConfigIcon == null) {
        break missingId;
      }

      id = R.id.tabConfigLabel;
      TextView tabConfigLabel = ViewBindings.findChildViewById(rootView, id);
      if (tabConfigLabel == null) {
        break missingId;
      }

      id = R.id.tabLogs;
      LinearLayout tabLogs = ViewBindings.findChildViewById(rootView, id);
      if (tabLogs == null) {
        break missingId;
      }

      id = R.id.tabLogsIcon;
      ImageView tabLogsIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabLogsIcon == null) {
        break missingId;
      }

      id = R.id.tabLogsLabel;
      TextView tabLogsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tabLogsLabel == null) {
        break missingId;
      }

      id = R.id.tabStatus;
      LinearLayout tabStatus = ViewBindings.findChildViewById(rootView, id);
      if (tabStatus == null) {
        break missingId;
      }

      id = R.id.tabStatusIcon;
      ImageView tabStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabStatusIcon == null) {
        break missingId;
      }

      id = R.id.tabStatusLabel;
      TextView tabStatusLabel = ViewBindings.findChildViewById(rootView, id);
      if (tabStatusLabel == null) {
        break missingId;
      }

      id = R.id.tvInfoMid;
      TextView tvInfoMid = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoMid == null) {
        break missingId;
      }

      id = R.id.tvInfoPosId;
      TextView tvInfoPosId = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoPosId == null) {
        break missingId;
      }

      id = R.id.tvInfoStoreId;
      TextView tvInfoStoreId = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoStoreId == null) {
        break missingId;
      }

      id = R.id.tvInfoUrl;
      TextView tvInfoUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoUrl == null) {
        break missingId;
      }

      id = R.id.tvLastSync;
      TextView tvLastSync = ViewBindings.findChildViewById(rootView, id);
      if (tvLastSync == null) {
        break missingId;
      }

      id = R.id.tvLogs;
      TextView tvLogs = ViewBindings.findChildViewById(rootView, id);
      if (tvLogs == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvStatusBadge;
      TextView tvStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusBadge == null) {
        break missingId;
      }

      id = R.id.viewFlipper;
      ViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, id);
      if (viewFlipper == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's top element is not a LinearLayout. Many
      // neighbouring arguments share a type, such as the run of eight TextViews from
      // tabStatusLabel to tvStatusBadge. Swapping two of them compiles but puts views in the wrong
      // fields, so edits must keep this list in constructor order.
      return new DialogTmsServerBinding((LinearLayout) rootView, btnClearLogs, btnClose, btnConnect,
          btnDisconnect, btnRefreshSettings, btnTestConnection, btnToggleApiKey, etApiKey,
          etMerchantId, etPosId, etServerUrl, etStoreId, statusDot, switchAutoConnect, tabConfig,
          tabConfigIcon, tabConfigLabel, tabLogs, tabLogsIcon, tabLogsLabel, tabStatus,
          tabStatusIcon, tabStatusLabel, tvInfoMid, tvInfoPosId, tvInfoStoreId, tvInfoUrl,
          tvLastSync, tvLogs, tvStatus, tvStatusBadge, viewFlipper);
    }
    // The saved id is turned into a package:type/name string for the message. Only the earliest
    // missing view in lookup order is reported. For example, a layout without both etPosId and
    // viewFlipper names only etPosId.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
