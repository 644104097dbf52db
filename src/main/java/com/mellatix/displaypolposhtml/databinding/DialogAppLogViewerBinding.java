/*
 * Binds the application log viewer layout, rooted in a LinearLayout, to typed fields for its
 * controls. These are close, clear and share buttons, five level filter buttons, a search field,
 * an auto-refresh switch, a scroll container and three text views for logs, line count and empty
 * state. An instance comes only from bind, called directly or through either inflate overload.
 * bind resolves the fourteen children in declared order and throws on the first absent id, so code
 * using the fields never has to null-check them. The fields are final and keep pointing at the
 * same views for the binding's life.
 */
package com.mellatix.displaypolposhtml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellatix.displaypolposhtml.R;

public final class DialogAppLogViewerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnClear;

  /**
   * Typed as ImageButton, unlike the other buttons. The lookup result is cast to this type, so the
   * layout view must be an ImageButton or a subclass.
   */
  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final Button btnLevelAll;

  @NonNull
  public final Button btnLevelD;

  @NonNull
  public final Button btnLevelE;

  @NonNull
  public final Button btnLevelI;

  @NonNull
  public final Button btnLevelW;

  @NonNull
  public final Button btnShare;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ScrollView scrollLogs;

  /**
   * Uses the framework Switch, not the AppCompat SwitchCompat used elsewhere in these bindings.
   */
  @NonNull
  public final Switch switchAutoRefresh;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvLineCount;

  @NonNull
  public final TextView tvLogs;

  /**
   * Private; its arguments come only from bind, after each lookup has succeeded.
   */
  private DialogAppLogViewerBinding(@NonNull LinearLayout rootView, @NonNull Button btnClear,
      @NonNull ImageButton btnClose, @NonNull Button btnLevelAll, @NonNull Button btnLevelD,
      @NonNull Button btnLevelE, @NonNull Button btnLevelI, @NonNull Button btnLevelW,
      @NonNull Button btnShare, @NonNull EditText etSearch, @NonNull ScrollView scrollLogs,
      @NonNull Switch switchAutoRefresh, @NonNull TextView tvEmpty, @NonNull TextView tvLineCount,
      @NonNull TextView tvLogs) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.btnClose = btnClose;
    this.btnLevelAll = btnLevelAll;
    this.btnLevelD = btnLevelD;
    this.btnLevelE = btnLevelE;
    this.btnLevelI = btnLevelI;
    this.btnLevelW = btnLevelW;
    this.btnShare = btnShare;
    this.etSearch = etSearch;
    this.scrollLogs = scrollLogs;
    this.switchAutoRefresh = switchAutoRefresh;
    this.tvEmpty = tvEmpty;
    this.tvLineCount = tvLineCount;
    this.tvLogs = tvLogs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAppLogViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAppLogViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the LinearLayout root itself, which bind
    // requires. Attaching is done below only on request.
    View root = inflater.inflate(R.layout.dialog_app_log_viewer, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAppLogViewerBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id set.
    int id;
    missingId: {
      // The order of these lookups fixes which id the error names when more than one view is
      // missing: btnClear is reported first and tvLogs last.
      id = R.id.btnClear;
      Button btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnLevelAll;
      Button btnLevelAll = ViewBindings.findChildViewById(rootView, id);
      if (btnLevelAll == null) {
        break missingId;
      }

      id = R.id.btnLevelD;
      Button btnLevelD = ViewBindings.findChildViewById(rootView, id);
      if (btnLevelD == null) {
        break missingId;
      }

      id = R.id.btnLevelE;
      Button btnLevelE = ViewBindings.findChildViewById(rootView, id);
      if (btnLevelE == null) {
        break missingId;
      }

      id = R.id.btnLevelI;
      Button btnLevelI = ViewBindings.findChildViewById(rootView, id);
      if (btnLevelI == null) {
        break missingId;
      }

      id = R.id.btnLevelW;
      Button btnLevelW = ViewBindings.findChildViewById(rootView, id);
      if (btnLevelW == null) {
        break missingId;
      }

      id = R.id.btnShare;
      Button btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.scrollLogs;
      ScrollView scrollLogs = ViewBindings.findChildViewById(rootView, id);
      if (scrollLogs == null) {
        break missingId;
      }

      id = R.id.switchAutoRefresh;
      Switch switchAutoRefresh = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoRefresh == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvLineCount;
      TextView tvLineCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLineCount == null) {
        break missingId;
      }

      id = R.id.tvLogs;
      TextView tvLogs = ViewBindings.findChildViewById(rootView, id);
      if (tvLogs == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new DialogAppLogViewerBinding((LinearLayout) rootView, btnClear, btnClose, btnLevelAll,
          btnLevelD, btnLevelE, btnLevelI, btnLevelW, btnShare, etSearch, scrollLogs,
          switchAutoRefresh, tvEmpty, tvLineCount, tvLogs);
    }
    // For example, if etSearch is the only absent view, the eight lookups before it succeed and id
    // is left at R.id.etSearch. The message then ends with that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
