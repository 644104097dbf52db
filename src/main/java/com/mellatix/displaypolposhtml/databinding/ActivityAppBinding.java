/*
 * Gives typed, final access to the six buttons and two text views of the app screen layout, whose
 * root must be a ScrollView. Instances are built only through bind, which both inflate overloads
 * call after inflating the layout. bind checks every child ID in a fixed order and throws on the
 * first one it cannot find, so a returned binding never holds a null view.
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
 * {@link ViewBinding} implementation for {@code activity_app.xml}.
 */
public final class ActivityAppBinding implements ViewBinding {
    private final ScrollView rootView;

    public final Button btnAction1;
    public final Button btnAction2;
    public final Button btnAction3;
    public final Button btnBackToMain;
    public final Button btnExitKiosk;
    public final Button btnShowToast;
    public final TextView tvKioskStatus;
    public final TextView tvMessage;

    /**
     * Private so instances come only from bind, which has already verified that each argument is
     * non-null.
     */
    private ActivityAppBinding(
            @NonNull ScrollView rootView,
            @NonNull Button btnAction1,
            @NonNull Button btnAction2,
            @NonNull Button btnAction3,
            @NonNull Button btnBackToMain,
            @NonNull Button btnExitKiosk,
            @NonNull Button btnShowToast,
            @NonNull TextView tvKioskStatus,
            @NonNull TextView tvMessage) {
        this.rootView       = rootView;
        this.btnAction1     = btnAction1;
        this.btnAction2     = btnAction2;
        this.btnAction3     = btnAction3;
        this.btnBackToMain  = btnBackToMain;
        this.btnExitKiosk   = btnExitKiosk;
        this.btnShowToast   = btnShowToast;
        this.tvKioskStatus  = tvKioskStatus;
        this.tvMessage      = tvMessage;
    }

    /**
     * Returns the ScrollView itself rather than a plain View, so callers can use its scrolling
     * methods without a cast.
     */
    @NonNull
    @Override public ScrollView getRoot() { return rootView; }

    // ─── Inflate from layout ──────────────────────────────────────────────────

    @NonNull
    public static ActivityAppBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with no parent: the root gets no layout params from a container and is
        // not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAppBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here. Attaching is done separately below, so this call
        // returns the layout root instead of the parent.
        View root = inflater.inflate(R.layout.activity_app, parent, false);
        // A true attachToParent with a null parent throws NullPointerException at this call.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityAppBinding bind(@NonNull View rootView) {
        // The single id variable is reassigned before each lookup, so every exception message
        // names exactly the ID that failed.
        int id;
        id = R.id.btnAction1;
        Button btnAction1 = ViewBindings.findChildViewById(rootView, id);
        if (btnAction1 == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btnAction2;
        Button btnAction2 = ViewBindings.findChildViewById(rootView, id);
        if (btnAction2 == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btnAction3;
        Button btnAction3 = ViewBindings.findChildViewById(rootView, id);
        if (btnAction3 == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btnBackToMain;
        Button btnBackToMain = ViewBindings.findChildViewById(rootView, id);
        if (btnBackToMain == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btnExitKiosk;
        Button btnExitKiosk = ViewBindings.findChildViewById(rootView, id);
        if (btnExitKiosk == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btnShowToast;
        Button btnShowToast = ViewBindings.findChildViewById(rootView, id);
        // For example, if the layout lacks btnShowToast, the first five lookups succeed and this
        // one throws with a message ending in id/btnShowToast. tvKioskStatus and tvMessage are
        // never searched.
        if (btnShowToast == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.tvKioskStatus;
        TextView tvKioskStatus = ViewBindings.findChildViewById(rootView, id);
        if (tvKioskStatus == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.tvMessage;
        TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
        if (tvMessage == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        // The cast runs only after all eight lookups pass, so a wrong root type surfaces as a
        // ClassCastException rather than an absent-view error.
        return new ActivityAppBinding((ScrollView) rootView,
                btnAction1, btnAction2, btnAction3, btnBackToMain,
                btnExitKiosk, btnShowToast, tvKioskStatus, tvMessage);
    }
}
