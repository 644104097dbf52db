/*
 * Wraps an inflated dialog_catalogue_settings layout and gives typed access to twenty-three child
 * views: four buttons, two interval text fields, a start/stop radio group with its two buttons,
 * three lists, three sections, a tab strip, five labels, a bottom button row and a live indicator.
 * Both inflate overloads lead into bind, which looks up every child by id in a fixed order and
 * builds the binding only when none is missing. Otherwise it throws with the missing view's
 * resource name. The fields are final and set once, and there is no other shared state.
 */
package com.mellatix.displaypolposhtml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellatix.displaypolposhtml.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

/**
 * Only bind creates instances. Some ids match those in the catalog-view binding but have different
 * types here: btnClose is an ImageButton, btnDeleteAllSchedulers is a MaterialButton and
 * sectionCatalog is a ScrollView. Code written against one binding cannot assume the other's
 * types.
 */
public final class DialogCatalogueSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnApplyNow;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final MaterialButton btnDeleteAllSchedulers;

  @NonNull
  public final MaterialButton btnDiscardChanges;

  @NonNull
  public final EditText etAdsInterval;

  @NonNull
  public final EditText etSlidingInterval;

  @NonNull
  public final LinearLayout layoutBottomButtons;

  /**
   * The two radio buttons and their group are found separately by id. Each lookup succeeds however
   * deeply the view is nested, and no parent link between them is checked.
   */
  @NonNull
  public final RadioButton rbStart;

  @NonNull
  public final RadioButton rbStop;

  @NonNull
  public final RecyclerView recyclerViewFiles;

  @NonNull
  public final RecyclerView recyclerViewHtmlPages;

  @NonNull
  public final RecyclerView recyclerViewScheduler;

  @NonNull
  public final RadioGroup rgStartStop;

  @NonNull
  public final ScrollView sectionCatalog;

  @NonNull
  public final LinearLayout sectionHtmlPages;

  @NonNull
  public final LinearLayout sectionScheduler;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvEmptyFiles;

  @NonNull
  public final TextView tvEmptyScheduler;

  @NonNull
  public final TextView tvFileCount;

  @NonNull
  public final TextView tvHtmlPageCount;

  @NonNull
  public final TextView tvSchedulerCount;

  /**
   * Typed only as View, so whatever view type the layout uses for this id is accepted without a
   * cast.
   */
  @NonNull
  public final View viewLiveIndicator;

  /**
   * This is private so that only bind can call it. Every argument has already been null-checked in
   * bind, which is what keeps the NonNull marks on the public fields true.
   */
  private DialogCatalogueSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnApplyNow, @NonNull ImageButton btnClose,
      @NonNull MaterialButton btnDeleteAllSchedulers, @NonNull MaterialButton btnDiscardChanges,
      @NonNull EditText etAdsInterval, @NonNull EditText etSlidingInterval,
      @NonNull LinearLayout layoutBottomButtons, @NonNull RadioButton rbStart,
      @NonNull RadioButton rbStop, @NonNull RecyclerView recyclerViewFiles,
      @NonNull RecyclerView recyclerViewHtmlPages, @NonNull RecyclerView recyclerViewScheduler,
      @NonNull RadioGroup rgStartStop, @NonNull ScrollView sectionCatalog,
      @NonNull LinearLayout sectionHtmlPages, @NonNull LinearLayout sectionScheduler,
      @NonNull TabLayout tabLayout, @NonNull TextView tvEmptyFiles,
      @NonNull TextView tvEmptyScheduler, @NonNull TextView tvFileCount,
      @NonNull TextView tvHtmlPageCount, @NonNull TextView tvSchedulerCount,
      @NonNull View viewLiveIndicator) {
    this.rootView = rootView;
    this.btnApplyNow = btnApplyNow;
    this.btnClose = btnClose;
    this.btnDeleteAllSchedulers = btnDeleteAllSchedulers;
    this.btnDiscardChanges = btnDiscardChanges;
    this.etAdsInterval = etAdsInterval;
    this.etSlidingInterval = etSlidingInterval;
    this.layoutBottomButtons = layoutBottomButtons;
    this.rbStart = rbStart;
    this.rbStop = rbStop;
    this.recyclerViewFiles = recyclerViewFiles;
    this.recyclerViewHtmlPages = recyclerViewHtmlPages;
    this.recyclerViewScheduler = recyclerViewScheduler;
    this.rgStartStop = rgStartStop;
    this.sectionCatalog = sectionCatalog;
    this.sectionHtmlPages = sectionHtmlPages;
    this.sectionScheduler = sectionScheduler;
    this.tabLayout = tabLayout;
    this.tvEmptyFiles = tvEmptyFiles;
    this.tvEmptyScheduler = tvEmptyScheduler;
    this.tvFileCount = tvFileCount;
    this.tvHtmlPageCount = tvHtmlPageCount;
    this.tvSchedulerCount = tvSchedulerCount;
    this.viewLiveIndicator = viewLiveIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCatalogueSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCatalogueSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater so layout parameters can be built from it. Attaching is
    // always false at this point, and the attach decision is handled by the next step.
    View root = inflater.inflate(R.layout.dialog_catalogue_settings, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, because addView is called on it
      // with no null check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCatalogueSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the exception can name it.
    int id;
    missingId: {
      id = R.id.btnApplyNow;
      // The search covers the whole tree below rootView, so moving a view into another nested
      // container does not break this lookup. Only removing the view or changing its id does.
      MaterialButton btnApplyNow = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyNow == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnDeleteAllSchedulers;
      MaterialButton btnDeleteAllSchedulers = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteAllSchedulers == null) {
        break missingId;
      }

      id = R.id.btnDiscardChanges;
      MaterialButton btnDiscardChanges = ViewBindings.findChildViewById(rootView, id);
      if (btnDiscardChanges == null) {
        break missingId;
      }

      id = R.id.etAdsInterval;
      EditText etAdsInterval = ViewBindings.findChildViewById(rootView, id);
      if (etAdsInterval == null) {
        break missingId;
      }

      id = R.id.etSlidingInterval;
      EditText etSlidingInterval = ViewBindings.findChildViewById(rootView, id);
      if (etSlidingInterval == null) {
        break missingId;
      }

      id = R.id.layoutBottomButtons;
      LinearLayout layoutBottomButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomButtons == null) {
        break missingId;
      }

      id = R.id.rbStart;
      RadioButton rbStart = ViewBindings.findChildViewById(rootView, id);
      if (rbStart == null) {
        break missingId;
      }

      id = R.id.rbStop;
      RadioButton rbStop = ViewBindings.findChildViewById(rootView, id);
      if (rbStop == null) {
        break missingId;
      }

      id = R.id.recyclerViewFiles;
      RecyclerView recyclerViewFiles = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewFiles == null) {
        break missingId;
      }

      id = R.id.recyclerViewHtmlPages;
      RecyclerView recyclerViewHtmlPages = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewHtmlPages == null) {
        break missingId;
      }

      id = R.id.recyclerViewScheduler;
      RecyclerView recyclerViewScheduler = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewScheduler == null) {
        break missingId;
      }

      id = R.id.rgStartStop;
      RadioGroup rgStartStop = ViewBindings.findChildViewById(rootView, id);
      if (rgStartStop == null) {
        break missingId;
      }

      id = R.id.sectionCatalog;
      ScrollView sectionCatalog = ViewBindings.findChildViewById(rootView, id);
      if (sectionCatalog == null) {
        break missingId;
      }

      id = R.id.sectionHtmlPages;
      LinearLayout sectionHtmlPages = ViewBindings.findChildViewById(rootView, id);
      if (sectionHtmlPages == null) {
        break missingId;
      }

      id = R.id.sectionScheduler;
      LinearLayout sectionScheduler = ViewBindings.findChildViewById(rootView, id);
      if (sectionScheduler == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tvEmptyFiles;
      TextView tvEmptyFiles = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyFiles == null) {
        break missingId;
      }

      id = R.id.tvEmptyScheduler;
      TextView tvEmptyScheduler = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyScheduler == null) {
        break missingId;
      }

      id = R.id.tvFileCount;
      TextView tvFileCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFileCount == null) {
        break missingId;
      }

      id = R.id.tvHtmlPageCount;
      TextView tvHtmlPageCount = ViewBindings.findChildViewById(rootView, id);
      if (tvHtmlPageCount == null) {
        break missingId;
      }

      id = R.id.tvSchedulerCount;
      TextView tvSchedulerCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSchedulerCount == null) {
        break missingId;
      }

      id = R.id.viewLiveIndicator;
      View viewLiveIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewLiveIndicator == null) {
        break missingId;
      }

      // The root cast happens only after all twenty-three children were found. A root that is not
      // a LinearLayout ends in ClassCastException here, not in the missing-view error below.
      return new DialogCatalogueSettingsBinding((LinearLayout) rootView, btnApplyNow, btnClose,
          btnDeleteAllSchedulers, btnDiscardChanges, etAdsInterval, etSlidingInterval,
          layoutBottomButtons, rbStart, rbStop, recyclerViewFiles, recyclerViewHtmlPages,
          recyclerViewScheduler, rgStartStop, sectionCatalog, sectionHtmlPages, sectionScheduler,
          tabLayout, tvEmptyFiles, tvEmptyScheduler, tvFileCount, tvHtmlPageCount,
          tvSchedulerCount, viewLiveIndicator);
    }
    // The id variable still holds the id whose lookup failed. getResourceName gives its
    // package:type/entry name; for example, a missing indicator yields a name ending in
    // id/viewLiveIndicator.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException carrying that name, so a caller never gets a
    // binding with some fields unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
