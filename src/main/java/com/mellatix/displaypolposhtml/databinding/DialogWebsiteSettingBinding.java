/*
 * Binds the website server settings layout: bind looks up four buttons, the auto-start checkbox,
 * the port input, the status indicator and two status texts, and returns a holder only when all
 * nine are present, otherwise throwing with the first missing id's name. Both inflate overloads
 * inflate without attaching and then call bind, and the holder keeps only these view references.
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
 * Holds the views of R.layout.dialog_website_setting: port, auto-start, server status and access URL.
 */
public final class DialogWebsiteSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOpenBrowser;

  @NonNull
  public final Button btnStart;

  @NonNull
  public final Button btnStop;

  @NonNull
  public final CheckBox cbAutoStart;

  /**
   * The port arrives as text; no numeric or range check is made in this class.
   */
  @NonNull
  public final EditText etPort;

  /**
   * Plain View type, so only View methods apply without a cast; the id is shared with the server
   * settings layout, but each bind searches only its own root.
   */
  @NonNull
  public final View statusIndicator;

  @NonNull
  public final TextView tvAccessUrl;

  @NonNull
  public final TextView tvServerStatus;

  /**
   * Private; bind builds the instance after every lookup succeeds.
   */
  private DialogWebsiteSettingBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnOpenBrowser, @NonNull Button btnStart, @NonNull Button btnStop,
      @NonNull CheckBox cbAutoStart, @NonNull EditText etPort, @NonNull View statusIndicator,
      @NonNull TextView tvAccessUrl, @NonNull TextView tvServerStatus) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOpenBrowser = btnOpenBrowser;
    this.btnStart = btnStart;
    this.btnStop = btnStop;
    this.cbAutoStart = cbAutoStart;
    this.etPort = etPort;
    this.statusIndicator = statusIndicator;
    this.tvAccessUrl = tvAccessUrl;
    this.tvServerStatus = tvServerStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWebsiteSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller must place getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWebsiteSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced false here so the layout root itself is returned for binding.
    View root = inflater.inflate(R.layout.dialog_website_setting, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWebsiteSettingBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup; if btnStop is missing, for example, the break leaves id at
    // R.id.btnStop and skips the rest.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnOpenBrowser;
      Button btnOpenBrowser = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenBrowser == null) {
        break missingId;
      }

      id = R.id.btnStart;
      Button btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.btnStop;
      Button btnStop = ViewBindings.findChildViewById(rootView, id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.cbAutoStart;
      CheckBox cbAutoStart = ViewBindings.findChildViewById(rootView, id);
      if (cbAutoStart == null) {
        break missingId;
      }

      id = R.id.etPort;
      EditText etPort = ViewBindings.findChildViewById(rootView, id);
      if (etPort == null) {
        break missingId;
      }

      id = R.id.statusIndicator;
      View statusIndicator = ViewBindings.findChildViewById(rootView, id);
      if (statusIndicator == null) {
        break missingId;
      }

      id = R.id.tvAccessUrl;
      TextView tvAccessUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvAccessUrl == null) {
        break missingId;
      }

      id = R.id.tvServerStatus;
      TextView tvServerStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvServerStatus == null) {
        break missingId;
      }

      // All nine children were found; the cast throws ClassCastException if the layout root is not
      // a LinearLayout.
      return new DialogWebsiteSettingBinding((LinearLayout) rootView, btnCancel, btnOpenBrowser,
          btnStart, btnStop, cbAutoStart, etPort, statusIndicator, tvAccessUrl, tvServerStatus);
    }
    // The resource name keeps the message readable, ending in id/ followed by the missing view's
    // entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
