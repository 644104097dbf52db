/*
 * Wraps an inflated dialog_catalog_view layout and hands callers typed references to its close and
 * delete-all buttons, three lists, three sections, the tab strip and seven text labels, so each
 * view is looked up only once. Either inflate overload leads into bind, which finds all sixteen
 * child views by id and only then calls the private constructor. A binding object therefore exists
 * only when every child was found. The fields are final and set once, and the class keeps no other
 * state.
 */
package com.mellatix.displaypolposhtml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellatix.displaypolposhtml.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Instances come only from bind, either directly or through inflate. Each instance refers to the
 * views of exactly one inflated tree, so a second inflation gives a second, unrelated binding.
 */
public final class DialogCatalogViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnDeleteAllSchedulers;

  @NonNull
  public final RecyclerView recyclerViewCatalog;

  @NonNull
  public final RecyclerView recyclerViewHtmlPages;

  @NonNull
  public final RecyclerView recyclerViewScheduler;

  @NonNull
  public final LinearLayout sectionCatalog;

  @NonNull
  public final LinearLayout sectionHtmlPages;

  @NonNull
  public final LinearLayout sectionScheduler;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvCatalogCount;

  @NonNull
  public final TextView tvDialogSubtitle;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final TextView tvEmptyMessage;

  @NonNull
  public final TextView tvEmptyScheduler;

  @NonNull
  public final TextView tvHtmlPageCount;

  @NonNull
  public final TextView tvSchedulerCount;

  /**
   * This is private so that bind is the only caller. By the time bind calls it, every argument has
   * already passed its null check, which is what makes the NonNull marks on the public fields
   * hold.
   */
  private DialogCatalogViewBinding(@NonNull LinearLayout rootView, @NonNull Button btnClose,
      @NonNull Button btnDeleteAllSchedulers, @NonNull RecyclerView recyclerViewCatalog,
      @NonNull RecyclerView recyclerViewHtmlPages, @NonNull RecyclerView recyclerViewScheduler,
      @NonNull LinearLayout sectionCatalog, @NonNull LinearLayout sectionHtmlPages,
      @NonNull LinearLayout sectionScheduler, @NonNull TabLayout tabLayout,
      @NonNull TextView tvCatalogCount, @NonNull TextView tvDialogSubtitle,
      @NonNull TextView tvDialogTitle, @NonNull TextView tvEmptyMessage,
      @NonNull TextView tvEmptyScheduler, @NonNull TextView tvHtmlPageCount,
      @NonNull TextView tvSchedulerCount) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnDeleteAllSchedulers = btnDeleteAllSchedulers;
    this.recyclerViewCatalog = recyclerViewCatalog;
    this.recyclerViewHtmlPages = recyclerViewHtmlPages;
    this.recyclerViewScheduler = recyclerViewScheduler;
    this.sectionCatalog = sectionCatalog;
    this.sectionHtmlPages = sectionHtmlPages;
    this.sectionScheduler = sectionScheduler;
    this.tabLayout = tabLayout;
    this.tvCatalogCount = tvCatalogCount;
    this.tvDialogSubtitle = tvDialogSubtitle;
    this.tvDialogTitle = tvDialogTitle;
    this.tvEmptyMessage = tvEmptyMessage;
    this.tvEmptyScheduler = tvEmptyScheduler;
    this.tvHtmlPageCount = tvHtmlPageCount;
    this.tvSchedulerCount = tvSchedulerCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCatalogViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCatalogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed here even though attaching is always false at this point. This lets the
    // inflater build layout parameters from the parent, while the attach decision is left to the
    // next step.
    View root = inflater.inflate(R.layout.dialog_catalog_view, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCatalogViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the exception can name it.
    int id;
    missingId: {
      id = R.id.btnClose;
      // The search runs under rootView, so a view with this id can sit at any depth and still be
      // found. The first match in the tree is the one that is bound.
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnDeleteAllSchedulers;
      Button btnDeleteAllSchedulers = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteAllSchedulers == null) {
        break missingId;
      }

      id = R.id.recyclerViewCatalog;
      RecyclerView recyclerViewCatalog = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewCatalog == null) {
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

      id = R.id.sectionCatalog;
      LinearLayout sectionCatalog = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.tvCatalogCount;
      TextView tvCatalogCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCatalogCount == null) {
        break missingId;
      }

      id = R.id.tvDialogSubtitle;
      TextView tvDialogSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogSubtitle == null) {
        break missingId;
      }

      id = R.id.tvDialogTitle;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      id = R.id.tvEmptyMessage;
      TextView tvEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyMessage == null) {
        break missingId;
      }

      id = R.id.tvEmptyScheduler;
      TextView tvEmptyScheduler = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyScheduler == null) {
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

      // The cast runs only after all sixteen lookups succeed. A root that is not a LinearLayout
      // throws ClassCastException here rather than the missing-view error.
      return new DialogCatalogViewBinding((LinearLayout) rootView, btnClose,
          btnDeleteAllSchedulers, recyclerViewCatalog, recyclerViewHtmlPages,
          recyclerViewScheduler, sectionCatalog, sectionHtmlPages, sectionScheduler, tabLayout,
          tvCatalogCount, tvDialogSubtitle, tvDialogTitle, tvEmptyMessage, tvEmptyScheduler,
          tvHtmlPageCount, tvSchedulerCount);
    }
    // Here id still holds the last id that was tried. getResourceName turns it into a
    // package:type/entry string; for example, a missing tab strip gives a name ending in
    // id/tabLayout.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying that name, not as a null
    // field. Callers therefore never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
