/*
 * Collects the eighteen views of the control panel layout under a LinearLayout root so activity
 * code reads them as fields: seven row containers, two seek bars, an AppCompat toolbar and eight
 * text views. Both inflate overloads inflate the layout and pass its root to bind. bind resolves
 * each ID in declaration order and throws a NullPointerException naming the first ID it cannot
 * find. Only then does it cast the root and call the private constructor. Every field is final and
 * assigned once, so a binding's references never change after it is built.
 */
package com.mellatix.displaypolposhtml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellatix.displaypolposhtml.R;

/**
 * {@link ViewBinding} implementation for {@code activity_control_panel.xml}.
 */
public final class ActivityControlPanelBinding implements ViewBinding {
    /**
     * Root of the tree. bind casts the supplied view to LinearLayout without a check.
     */
    private final LinearLayout rootView;

    // ── Rows ────────────────────────────────────────────────────────────────
    public final LinearLayout rowBluetooth;
    /**
     * Row containers are typed LinearLayout, so a row declared as another ViewGroup type in the
     * layout fails the cast in bind.
     */
    public final LinearLayout rowCatalogue;
    public final LinearLayout rowConnectivity;
    public final LinearLayout rowDateTime;
    public final LinearLayout rowNetwork;
    public final LinearLayout rowStatistics;
    public final LinearLayout rowTmsStatus;

    // ── Controls ─────────────────────────────────────────────────────────────
    public final SeekBar seekBrightness;
    /**
     * Both seek bars are exposed untouched: no range, progress or listener is set here, so callers
     * configure them after binding.
     */
    public final SeekBar seekVolume;

    // ── Toolbar + text views ─────────────────────────────────────────────────
    public final Toolbar   toolbar;
    public final TextView  tvAppVersion;
    public final TextView  tvBluetoothBadge;
    public final TextView  tvBrightness;
    public final TextView  tvIpAddress;
    public final TextView  tvSerialNo;
    public final TextView  tvTmsBadge;
    public final TextView  tvTmsLastSync;
    public final TextView  tvVolume;

    /**
     * Takes the views in the same order bind finds them. Many parameters share a type, so swapping
     * two of them would still compile, and the argument order in bind must match this list.
     */
    private ActivityControlPanelBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout rowBluetooth,
            @NonNull LinearLayout rowCatalogue,
            @NonNull LinearLayout rowConnectivity,
            @NonNull LinearLayout rowDateTime,
            @NonNull LinearLayout rowNetwork,
            @NonNull LinearLayout rowStatistics,
            @NonNull LinearLayout rowTmsStatus,
            @NonNull SeekBar seekBrightness,
            @NonNull SeekBar seekVolume,
            @NonNull Toolbar toolbar,
            @NonNull TextView tvAppVersion,
            @NonNull TextView tvBluetoothBadge,
            @NonNull TextView tvBrightness,
            @NonNull TextView tvIpAddress,
            @NonNull TextView tvSerialNo,
            @NonNull TextView tvTmsBadge,
            @NonNull TextView tvTmsLastSync,
            @NonNull TextView tvVolume) {
        this.rootView          = rootView;
        this.rowBluetooth      = rowBluetooth;
        this.rowCatalogue      = rowCatalogue;
        this.rowConnectivity   = rowConnectivity;
        this.rowDateTime       = rowDateTime;
        this.rowNetwork        = rowNetwork;
        this.rowStatistics     = rowStatistics;
        this.rowTmsStatus      = rowTmsStatus;
        this.seekBrightness    = seekBrightness;
        this.seekVolume        = seekVolume;
        this.toolbar           = toolbar;
        this.tvAppVersion      = tvAppVersion;
        this.tvBluetoothBadge  = tvBluetoothBadge;
        this.tvBrightness      = tvBrightness;
        this.tvIpAddress       = tvIpAddress;
        this.tvSerialNo        = tvSerialNo;
        this.tvTmsBadge        = tvTmsBadge;
        this.tvTmsLastSync     = tvTmsLastSync;
        this.tvVolume          = tvVolume;
    }

    /**
     * Narrowed to LinearLayout, matching the cast bind applies to the root.
     */
    @NonNull
    @Override public LinearLayout getRoot() { return rootView; }

    // ─── Inflate from layout ──────────────────────────────────────────────────

    @NonNull
    public static ActivityControlPanelBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, which is valid because attachToParent is
        // false.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityControlPanelBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent, when given, only supplies layout params here. attachToRoot stays false so
        // the call returns the inflated LinearLayout and not the parent.
        View root = inflater.inflate(R.layout.activity_control_panel, parent, false);
        // Requires a non-null parent whenever attachToParent is true; otherwise this line throws
        // NullPointerException.
        if (attachToParent) parent.addView(root);
        // bind works the same on an attached or detached root, because lookups only search below
        // the root.
        return bind(root);
    }

    @NonNull
    public static ActivityControlPanelBinding bind(@NonNull View rootView) {
        // Holds the ID under test so the exception after each lookup can name it through
        // getResourceName.
        int id;
        id = R.id.rowBluetooth;
        // findChildViewById searches the root's descendants and returns null when nothing carries
        // the ID. The result is cast to the declared type, so a view of an incompatible class with
        // this ID throws ClassCastException instead.
        LinearLayout rowBluetooth = ViewBindings.findChildViewById(rootView, id);
        if (rowBluetooth == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.rowCatalogue;
        LinearLayout rowCatalogue = ViewBindings.findChildViewById(rootView, id);
        if (rowCatalogue == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.rowConnectivity;
        LinearLayout rowConnectivity = ViewBindings.findChildViewById(rootView, id);
        if (rowConnectivity == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.rowDateTime;
        LinearLayout rowDateTime = ViewBindings.findChildViewById(rootView, id);
        if (rowDateTime == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.rowNetwork;
        LinearLayout rowNetwork = ViewBindings.findChildViewById(rootView, id);
        if (rowNetwork == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.rowStatistics;
        LinearLayout rowStatistics = ViewBindings.findChildViewById(rootView, id);
        if (rowStatistics == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.rowTmsStatus;
        LinearLayout rowTmsStatus = ViewBindings.findChildViewById(rootView, id);
        if (rowTmsStatus == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.seekBrightness;
        SeekBar seekBrightness = ViewBindings.findChildViewById(rootView, id);
        if (seekBrightness == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.seekVolume;
        SeekBar seekVolume = ViewBindings.findChildViewById(rootView, id);
        if (seekVolume == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.toolbar;
        // The layout must use the AppCompat Toolbar class for this ID, since the lookup result is
        // assigned to androidx.appcompat.widget.Toolbar.
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.tvAppVersion;
        TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
        if (tvAppVersion == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.tvBluetoothBadge;
        TextView tvBluetoothBadge = ViewBindings.findChildViewById(rootView, id);
        if (tvBluetoothBadge == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.tvBrightness;
        TextView tvBrightness = ViewBindings.findChildViewById(rootView, id);
        if (tvBrightness == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.tvIpAddress;
        TextView tvIpAddress = ViewBindings.findChildViewById(rootView, id);
        if (tvIpAddress == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.tvSerialNo;
        TextView tvSerialNo = ViewBindings.findChildViewById(rootView, id);
        if (tvSerialNo == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.tvTmsBadge;
        TextView tvTmsBadge = ViewBindings.findChildViewById(rootView, id);
        if (tvTmsBadge == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.tvTmsLastSync;
        TextView tvTmsLastSync = ViewBindings.findChildViewById(rootView, id);
        if (tvTmsLastSync == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.tvVolume;
        TextView tvVolume = ViewBindings.findChildViewById(rootView, id);
        // For example, a layout lacking tvVolume passes the first seventeen lookups and fails here
        // with a message of the form package:id/tvVolume. Only one absent ID is reported per
        // attempt, even if several are absent.
        if (tvVolume == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        // The argument order here mirrors the constructor's parameter list exactly. The
        // LinearLayout cast happens last, after all eighteen lookups.
        return new ActivityControlPanelBinding(
                (LinearLayout) rootView, rowBluetooth, rowCatalogue, rowConnectivity,
                rowDateTime, rowNetwork, rowStatistics, rowTmsStatus,
                seekBrightness, seekVolume, toolbar,
                tvAppVersion, tvBluetoothBadge, tvBrightness, tvIpAddress,
                tvSerialNo, tvTmsBadge, tvTmsLastSync, tvVolume);
    }
}
