/*
 * Binds the dqr111 settings layout, whose root is a CardView rather than a LinearLayout. The
 * holder references three CardViews named as buttons, two RadioButtons and a RadioGroup. inflate
 * creates the view tree and passes it to bind, which finds the six ids in order and either returns
 * the finished holder or throws naming the first id it could not find. Since the constructor is
 * private, callers only ever see fully populated instances.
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

public final class DialogDqr111SettingBinding implements ViewBinding {
  /**
   * Declared as CardView, and getRoot returns that type too, so callers get the card without
   * casting.
   */
  @NonNull
  private final CardView rootView;

  /**
   * The three btn fields are CardViews, not Buttons. Click handling is attached to them as plain
   * views, and the layout must use CardView, or a subclass of it, for these ids.
   */
  @NonNull
  public final CardView btnDqr111Cancel;

  @NonNull
  public final CardView btnDqr111Submit;

  @NonNull
  public final CardView btnWelCome;

  /**
   * The two RadioButtons are bound separately from rgDqr111Template, and bind does not check that
   * they sit inside that group.
   */
  @NonNull
  public final RadioButton rbDefaultTemplate;

  @NonNull
  public final RadioButton rbHtmlTemplate;

  @NonNull
  public final RadioGroup rgDqr111Template;

  /**
   * Private, so only bind creates instances after all six lookups succeed. The parameter order
   * must match the call at the end of bind, because the three CardView parameters could be swapped
   * without a compile error.
   */
  private DialogDqr111SettingBinding(@NonNull CardView rootView,
      @NonNull CardView btnDqr111Cancel, @NonNull CardView btnDqr111Submit,
      @NonNull CardView btnWelCome, @NonNull RadioButton rbDefaultTemplate,
      @NonNull RadioButton rbHtmlTemplate, @NonNull RadioGroup rgDqr111Template) {
    this.rootView = rootView;
    this.btnDqr111Cancel = btnDqr111Cancel;
    this.btnDqr111Submit = btnDqr111Submit;
    this.btnWelCome = btnWelCome;
    this.rbDefaultTemplate = rbDefaultTemplate;
    this.rbHtmlTemplate = rbHtmlTemplate;
    this.rgDqr111Template = rgDqr111Template;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDqr111SettingBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the card's own layout_ attributes from XML are not applied at inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDqr111SettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the card itself, not parent, is passed to bind. When
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.dialog_dqr111_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDqr111SettingBinding bind(@NonNull View rootView) {
    int id;
    // Each break skips the return and reaches the throw below, with id set to the id that failed.
    missingId: {
      id = R.id.btnDqr111Cancel;
      CardView btnDqr111Cancel = ViewBindings.findChildViewById(rootView, id);
      if (btnDqr111Cancel == null) {
        break missingId;
      }

      id = R.id.btnDqr111Submit;
      CardView btnDqr111Submit = ViewBindings.findChildViewById(rootView, id);
      if (btnDqr111Submit == null) {
        break missingId;
      }

      id = R.id.btnWelCome;
      CardView btnWelCome = ViewBindings.findChildViewById(rootView, id);
      if (btnWelCome == null) {
        break missingId;
      }

      id = R.id.rbDefaultTemplate;
      RadioButton rbDefaultTemplate = ViewBindings.findChildViewById(rootView, id);
      if (rbDefaultTemplate == null) {
        break missingId;
      }

      id = R.id.rbHtmlTemplate;
      RadioButton rbHtmlTemplate = ViewBindings.findChildViewById(rootView, id);
      if (rbHtmlTemplate == null) {
        break missingId;
      }

      id = R.id.rgDqr111Template;
      RadioGroup rgDqr111Template = ViewBindings.findChildViewById(rootView, id);
      if (rgDqr111Template == null) {
        break missingId;
      }

      // Casts to CardView, so bind needs this layout's CardView root. Passing a LinearLayout root
      // from another layout fails here even if all the ids were found.
      return new DialogDqr111SettingBinding((CardView) rootView, btnDqr111Cancel, btnDqr111Submit,
          btnWelCome, rbDefaultTemplate, rbHtmlTemplate, rgDqr111Template);
    }
    // For example, a missing rgDqr111Template gives a message ending in id/rgDqr111Template.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
