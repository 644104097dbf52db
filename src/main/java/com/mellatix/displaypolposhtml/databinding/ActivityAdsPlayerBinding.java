/*
 * Holds direct references to the views of the ads player layout so callers avoid repeated lookups.
 * Both inflate overloads build the view tree and hand it to bind. bind finds the two child views
 * by ID and fails fast if either is absent. It then wraps them, with the FrameLayout root, in an
 * instance whose fields never change.
 */
package com.mellatix.displaypolposhtml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellatix.displaypolposhtml.R;
import androidx.media3.ui.PlayerView;

/**
 * {@link ViewBinding} implementation for {@code activity_ads_player.xml}.
 * Binds a PlayerView (video) and an ImageView.
 */
public final class ActivityAdsPlayerBinding implements ViewBinding {
    /**
     * Root of the tree. bind casts the supplied view to FrameLayout, so a layout with any other
     * root type fails with a ClassCastException.
     */
    private final FrameLayout rootView;

    /** Image view. */
    public final ImageView imageView;

    /** ExoPlayer video view. */
    public final PlayerView playerView;

    private ActivityAdsPlayerBinding(
            @NonNull FrameLayout rootView,
            @NonNull ImageView imageView,
            @NonNull PlayerView playerView) {
        this.rootView    = rootView;
        this.imageView   = imageView;
        this.playerView  = playerView;
    }

    @NonNull
    @Override public FrameLayout getRoot() { return rootView; }

    // ─── Inflate from layout ──────────────────────────────────────────────────

    @NonNull
    public static ActivityAdsPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAdsPlayerBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false still lets parent supply layout params for the root,
        // and the call returns the inflated root rather than the parent. parent must be non-null
        // when attachToParent is true, since addView is then called on it.
        View root = inflater.inflate(R.layout.activity_ads_player, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityAdsPlayerBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.imageView;
        // Searches below the root. A null result means no view carries this ID, and the exception
        // then names the ID by its resource name.
        ImageView imageView = ViewBindings.findChildViewById(rootView, id);
        if (imageView == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.playerView;
        PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
        if (playerView == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        return new ActivityAdsPlayerBinding((FrameLayout) rootView, imageView, playerView);
    }
}
