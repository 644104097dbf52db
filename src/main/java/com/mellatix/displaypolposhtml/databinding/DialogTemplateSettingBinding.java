/*
 * Gives typed access to the views of the dialog_template_setting layout, whose root is a CardView.
 * Callers either inflate through one of the inflate overloads or call bind on an existing tree.
 * bind must find all five child ids before it builds an instance, so its public fields are never
 * null.
 */
package com.mellatix.displaypolposhtml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellatix.displaypolposhtml.R;

/**
 * Callers read the choice through rgTemplateType or the two RadioButtons. The submit and cancel
 * controls are CardViews, not Buttons, so their clicks are handled with a plain View click
 * listener.
 */
public final class DialogTemplateSettingBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView btnCancel;

  @NonNull
  public final CardView btnSubmit;

  @NonNull
  public final RadioButton rbHtmlDoc;

  @NonNull
  public final RadioButton rbHtmlZip;

  @NonNull
  public final RadioGroup rgTemplateType;

  /**
   * Only bind calls this constructor, which is what keeps every field filled.
   */
  private DialogTemplateSettingBinding(@NonNull CardView rootView, @NonNull CardView btnCancel,
      @NonNull CardView btnSubmit, @NonNull RadioButton rbHtmlDoc, @NonNull RadioButton rbHtmlZip,
      @NonNull RadioGroup rgTemplateType) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSubmit = btnSubmit;
    this.rbHtmlDoc = rbHtmlDoc;
    this.rbHtmlZip = rbHtmlZip;
    this.rgTemplateType = rgTemplateType;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTemplateSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTemplateSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. The parent only supplies layout params, and
    // attaching happens below. attachToParent set to true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_template_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTemplateSettingBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnCancel;
      CardView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      CardView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      // Each radio button is looked up on its own, so this step does not check that it sits inside
      // rgTemplateType.
      id = R.id.rbHtmlDoc;
      RadioButton rbHtmlDoc = ViewBindings.findChildViewById(rootView, id);
      if (rbHtmlDoc == null) {
        break missingId;
      }

      id = R.id.rbHtmlZip;
      RadioButton rbHtmlZip = ViewBindings.findChildViewById(rootView, id);
      if (rbHtmlZip == null) {
        break missingId;
      }

      id = R.id.rgTemplateType;
      RadioGroup rgTemplateType = ViewBindings.findChildViewById(rootView, id);
      if (rgTemplateType == null) {
        break missingId;
      }

      // Casting the root to CardView throws ClassCastException if the layout's top element is any
      // other type.
      return new DialogTemplateSettingBinding((CardView) rootView, btnCancel, btnSubmit, rbHtmlDoc,
          rbHtmlZip, rgTemplateType);
    }
    // Only the first id that failed in lookup order is named. For example, a tree missing both
    // btnSubmit and rgTemplateType reports only btnSubmit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
