/*
 * Binds the device admin screen layout: four buttons and two text views under a ScrollView root.
 * The inflate overloads build the tree and defer to bind. bind locates each child by ID in field
 * order and aborts with a NullPointerException naming the first absent ID. It then casts the root
 * and stores all seven references in final fields.
 */
package com.mellatix.displaypolposhtml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellatix.displaypolposhtml.R;

/**
 * {@link ViewBinding} implementation for {@code activity_device_admin.xml}.
 */
public final class ActivityDeviceAdminBinding implements ViewBinding {
    private final ScrollView rootView;

    public final Button btnCheckStatus;
    public final Button btnDisableAdmin;
    public final Button btnEnableAdmin;
    public final Button btnGoToKiosk;
    public final TextView tvCapabilities;
    public final TextView tvStatus;

    private ActivityDeviceAdminBinding(
            @NonNull ScrollView rootView,
            @NonNull Button btnCheckStatus,
            @NonNull Button btnDisableAdmin,
            @NonNull Button btnEnableAdmin,
            @NonNull Button btnGoToKiosk,
            @NonNull TextView tvCapabilities,
            @NonNull TextView tvStatus) {
        this.rootView          = rootView;
        this.btnCheckStatus    = btnCheckStatus;
        this.btnDisableAdmin   = btnDisableAdmin;
        this.btnEnableAdmin    = btnEnableAdmin;
        this.btnGoToKiosk      = btnGoToKiosk;
        this.tvCapabilities    = tvCapabilities;
        this.tvStatus          = tvStatus;
    }

    /**
     * Returns the same ScrollView instance for the lifetime of this binding.
     */
    @NonNull
    @Override public ScrollView getRoot() { return rootView; }

    // ─── Inflate from layout ──────────────────────────────────────────────────

    @NonNull
    public static ActivityDeviceAdminBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, no container generates layout params for the root, so the root's layout
        // attributes from the XML are dropped.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeviceAdminBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passes parent for layout params only. Attaching is handled by the next line, so bind
        // receives the inflated ScrollView.
        View root = inflater.inflate(R.layout.activity_device_admin, parent, false);
        // Throws NullPointerException if attachToParent is true and parent is null.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityDeviceAdminBinding bind(@NonNull View rootView) {
        // Reused for each lookup so the error message reports the ID being searched at the moment
        // of failure.
        int id;
        id = R.id.btnCheckStatus;
        Button btnCheckStatus = ViewBindings.findChildViewById(rootView, id);
        if (btnCheckStatus == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btnDisableAdmin;
        Button btnDisableAdmin = ViewBindings.findChildViewById(rootView, id);
        if (btnDisableAdmin == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btnEnableAdmin;
        Button btnEnableAdmin = ViewBindings.findChildViewById(rootView, id);
        if (btnEnableAdmin == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btnGoToKiosk;
        Button btnGoToKiosk = ViewBindings.findChildViewById(rootView, id);
        // For example, if only btnGoToKiosk is absent, three lookups succeed and this throws with
        // a message ending in id/btnGoToKiosk. tvCapabilities and tvStatus are never searched.
        if (btnGoToKiosk == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.tvCapabilities;
        TextView tvCapabilities = ViewBindings.findChildViewById(rootView, id);
        if (tvCapabilities == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.tvStatus;
        TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
        if (tvStatus == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        // A ScrollView root is required. Any other root type throws ClassCastException here, but
        // only after all six children were found.
        return new ActivityDeviceAdminBinding((ScrollView) rootView,
                btnCheckStatus, btnDisableAdmin, btnEnableAdmin,
                btnGoToKiosk, tvCapabilities, tvStatus);
    }
}
