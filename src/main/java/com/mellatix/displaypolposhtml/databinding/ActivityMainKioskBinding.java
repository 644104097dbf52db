/*
 * Holds direct references to the views of the kiosk screen, so callers reach them without
 * findViewById. inflate creates the layout and hands its root to bind. bind looks up each view by
 * id in a fixed order and throws a NullPointerException naming the first id it cannot find,
 * building the instance only after all lookups succeed. The fare layout is kept as its own nested
 * binding rather than as a plain view.
 */
package com.mellatix.displaypolposhtml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellatix.displaypolposhtml.R;

/**
 * {@link ViewBinding} implementation for {@code activity_main_kiosk.xml}.
 * Binds the kiosk screen: web view, image views, ads player, the included fare repeater layout and the overlay menu.
 */
public final class ActivityMainKioskBinding implements ViewBinding {
    /**
     * Kept private and typed as FrameLayout; getRoot exposes it, and the cast in bind is what
     * enforces that type.
     */
    private final FrameLayout rootView;

    /**
     * Fields are public and final, so callers read views straight off the binding and none can be
     * reassigned after bind.
     */
    public final WebView webView;
    public final ImageView imageView;
    public final ImageView adsImageView;
    public final PlayerView adsPlayerView;
    /**
     * Typed as the included layout's binding, so its children are reached through it rather than
     * through this class.
     */
    public final DialogIndianRailwayBinding layoutIndianRailway;
    /**
     * The views after this one are looked up from the same root whatever their nesting, so being
     * listed here says nothing about whether they sit inside the scroll view.
     */
    public final ScrollView menuContainer;
    public final TextView tvAppVersion;
    public final TextView tvSerialNo;
    public final TextView tvIpAddress;
    /**
     * Each button is held only as a view reference; no listeners are attached here, so all
     * behaviour comes from whoever uses the binding.
     */
    public final Button btnLockScreen;
    public final Button btnExitLockScreen;
    public final Button btnOpenWifi;
    public final Button btnSocketSetting;
    public final Button btnServerSetting;
    public final Button btnUsbSetting;
    public final Button btnUsb2Setting;
    public final Button btnAoaUsbSetting;
    public final Button btnUsb3Setting;
    public final Button btnDqr111Setting;
    public final Button btnWebsiteSetting;
    public final Button btnAdsSetting;
    public final Button btnViewCatalog;
    public final Button btnViewStatistics;
    public final Button btnSoundSetting;
    public final Button btnTemplateSetting;
    public final Button btnDebugLog;
    /**
     * Typed as android.widget.Switch, and the lookup in bind is typed to match, so the layout must
     * use this class or a subclass.
     */
    public final Switch switchDebugMode;

    /**
     * Private, so the only way to get an instance is through bind, which has already checked that
     * every argument was found.
     */
    private ActivityMainKioskBinding(@NonNull FrameLayout rootView,
            @NonNull WebView webView,
            @NonNull ImageView imageView,
            @NonNull ImageView adsImageView,
            @NonNull PlayerView adsPlayerView,
            @NonNull DialogIndianRailwayBinding layoutIndianRailway,
            @NonNull ScrollView menuContainer,
            @NonNull TextView tvAppVersion,
            @NonNull TextView tvSerialNo,
            @NonNull TextView tvIpAddress,
            @NonNull Button btnLockScreen,
            @NonNull Button btnExitLockScreen,
            @NonNull Button btnOpenWifi,
            @NonNull Button btnSocketSetting,
            @NonNull Button btnServerSetting,
            @NonNull Button btnUsbSetting,
            @NonNull Button btnUsb2Setting,
            @NonNull Button btnAoaUsbSetting,
            @NonNull Button btnUsb3Setting,
            @NonNull Button btnDqr111Setting,
            @NonNull Button btnWebsiteSetting,
            @NonNull Button btnAdsSetting,
            @NonNull Button btnViewCatalog,
            @NonNull Button btnViewStatistics,
            @NonNull Button btnSoundSetting,
            @NonNull Button btnTemplateSetting,
            @NonNull Button btnDebugLog,
            @NonNull Switch switchDebugMode) {
        // Plain field stores in declaration order; no view is touched or configured here.
        this.rootView = rootView;
        this.webView = webView;
        this.imageView = imageView;
        this.adsImageView = adsImageView;
        this.adsPlayerView = adsPlayerView;
        this.layoutIndianRailway = layoutIndianRailway;
        this.menuContainer = menuContainer;
        this.tvAppVersion = tvAppVersion;
        this.tvSerialNo = tvSerialNo;
        this.tvIpAddress = tvIpAddress;
        this.btnLockScreen = btnLockScreen;
        this.btnExitLockScreen = btnExitLockScreen;
        this.btnOpenWifi = btnOpenWifi;
        this.btnSocketSetting = btnSocketSetting;
        this.btnServerSetting = btnServerSetting;
        this.btnUsbSetting = btnUsbSetting;
        this.btnUsb2Setting = btnUsb2Setting;
        this.btnAoaUsbSetting = btnAoaUsbSetting;
        this.btnUsb3Setting = btnUsb3Setting;
        this.btnDqr111Setting = btnDqr111Setting;
        this.btnWebsiteSetting = btnWebsiteSetting;
        this.btnAdsSetting = btnAdsSetting;
        this.btnViewCatalog = btnViewCatalog;
        this.btnViewStatistics = btnViewStatistics;
        this.btnSoundSetting = btnSoundSetting;
        this.btnTemplateSetting = btnTemplateSetting;
        this.btnDebugLog = btnDebugLog;
        this.switchDebugMode = switchDebugMode;
    }

    /**
     * Returns the FrameLayout root, the view to pass to setContentView or to add to a parent.
     */
    @NonNull
    @Override public FrameLayout getRoot() { return rootView; }

    @NonNull
    public static ActivityMainKioskBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the XML root's layout attributes get no LayoutParams, and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainKioskBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with attachToParent false so the returned View is the layout's own root,
        // which bind needs. Passing parent still lets the root's layout params be built for that
        // container.
        View root = inflater.inflate(R.layout.activity_main_kiosk, parent, false);
        // Attaching is done by hand after inflation, so attachToParent true requires a non-null
        // parent or this call throws.
        if (attachToParent) parent.addView(root);
        // Throws from bind if the inflated layout lacks any required id.
        return bind(root);
    }

    /**
     * Also usable on a view inflated elsewhere, as long as it is a FrameLayout that contains every
     * id below.
     */
    @NonNull
    public static ActivityMainKioskBinding bind(@NonNull View rootView) {
        // One id variable is reused so each message reports the id whose lookup just failed.
        int id;
        id = R.id.webView;
        // findChildViewById searches rootView's descendants but not rootView itself, returns null
        // when no view has the id, and casts the result to the declared type.
        WebView webView = ViewBindings.findChildViewById(rootView, id);
        // Fails on the first missing view and skips the remaining lookups, so only one id is
        // reported per call. For example, if both webView and tvSerialNo were absent, only webView
        // would be named.
        if (webView == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.imageView;
        ImageView imageView = ViewBindings.findChildViewById(rootView, id);
        if (imageView == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.adsImageView;
        ImageView adsImageView = ViewBindings.findChildViewById(rootView, id);
        if (adsImageView == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.adsPlayerView;
        PlayerView adsPlayerView = ViewBindings.findChildViewById(rootView, id);
        if (adsPlayerView == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.layout_indian_railway;
        // Looked up as a plain View because only the nested binding built from it is kept, not the
        // view's own type.
        View layoutIndianRailwayView = ViewBindings.findChildViewById(rootView, id);
        if (layoutIndianRailwayView == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        // Runs the nested bind on the include's root now, before any menu view is looked up.
        DialogIndianRailwayBinding layoutIndianRailway = DialogIndianRailwayBinding.bind(layoutIndianRailwayView);

        id = R.id.menuContainer;
        // Looked up on rootView like every other view, so the later views are found whether or not
        // they sit inside this scroll view.
        ScrollView menuContainer = ViewBindings.findChildViewById(rootView, id);
        if (menuContainer == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.tvAppVersion;
        TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
        if (tvAppVersion == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.tvSerialNo;
        TextView tvSerialNo = ViewBindings.findChildViewById(rootView, id);
        if (tvSerialNo == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.tvIpAddress;
        TextView tvIpAddress = ViewBindings.findChildViewById(rootView, id);
        if (tvIpAddress == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btnLockScreen;
        // Buttons are looked up in the same order as the fields, which is also the order in which
        // a missing one is reported.
        Button btnLockScreen = ViewBindings.findChildViewById(rootView, id);
        if (btnLockScreen == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btnExitLockScreen;
        Button btnExitLockScreen = ViewBindings.findChildViewById(rootView, id);
        if (btnExitLockScreen == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btnOpenWifi;
        Button btnOpenWifi = ViewBindings.findChildViewById(rootView, id);
        if (btnOpenWifi == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btnSocketSetting;
        Button btnSocketSetting = ViewBindings.findChildViewById(rootView, id);
        if (btnSocketSetting == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btnServerSetting;
        Button btnServerSetting = ViewBindings.findChildViewById(rootView, id);
        if (btnServerSetting == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btnUsbSetting;
        Button btnUsbSetting = ViewBindings.findChildViewById(rootView, id);
        if (btnUsbSetting == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btnUsb2Setting;
        Button btnUsb2Setting = ViewBindings.findChildViewById(rootView, id);
        if (btnUsb2Setting == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btnAoaUsbSetting;
        Button btnAoaUsbSetting = ViewBindings.findChildViewById(rootView, id);
        if (btnAoaUsbSetting == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btnUsb3Setting;
        Button btnUsb3Setting = ViewBindings.findChildViewById(rootView, id);
        if (btnUsb3Setting == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btnDqr111Setting;
        Button btnDqr111Setting = ViewBindings.findChildViewById(rootView, id);
        if (btnDqr111Setting == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btnWebsiteSetting;
        Button btnWebsiteSetting = ViewBindings.findChildViewById(rootView, id);
        if (btnWebsiteSetting == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btnAdsSetting;
        Button btnAdsSetting = ViewBindings.findChildViewById(rootView, id);
        if (btnAdsSetting == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btnViewCatalog;
        Button btnViewCatalog = ViewBindings.findChildViewById(rootView, id);
        if (btnViewCatalog == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btnViewStatistics;
        Button btnViewStatistics = ViewBindings.findChildViewById(rootView, id);
        if (btnViewStatistics == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btnSoundSetting;
        Button btnSoundSetting = ViewBindings.findChildViewById(rootView, id);
        if (btnSoundSetting == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btnTemplateSetting;
        Button btnTemplateSetting = ViewBindings.findChildViewById(rootView, id);
        if (btnTemplateSetting == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btnDebugLog;
        Button btnDebugLog = ViewBindings.findChildViewById(rootView, id);
        if (btnDebugLog == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.switchDebugMode;
        // A view with this id that is not a Switch throws ClassCastException at this assignment
        // rather than the NullPointerException below.
        Switch switchDebugMode = ViewBindings.findChildViewById(rootView, id);
        if (switchDebugMode == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        // Reached only when every lookup succeeded; a root that is not a FrameLayout throws
        // ClassCastException here, after all ids were found.
        return new ActivityMainKioskBinding((FrameLayout) rootView, webView, imageView, adsImageView, adsPlayerView, layoutIndianRailway, menuContainer, tvAppVersion, tvSerialNo, tvIpAddress, btnLockScreen, btnExitLockScreen, btnOpenWifi, btnSocketSetting, btnServerSetting, btnUsbSetting, btnUsb2Setting, btnAoaUsbSetting, btnUsb3Setting, btnDqr111Setting, btnWebsiteSetting, btnAdsSetting, btnViewCatalog, btnViewStatistics, btnSoundSetting, btnTemplateSetting, btnDebugLog, switchDebugMode);
    }
}
