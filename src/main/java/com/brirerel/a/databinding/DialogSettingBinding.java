/*
 * Wraps an inflated dialog_setting view tree and exposes its ConstraintLayout root and five
 * required children as typed, non-null fields, including two StrokeTextView labels. Both inflate
 * overloads end in bind. bind constructs the object only after every child lookup succeeds and
 * throws otherwise.
 */
package com.brirerel.a.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirerel.a.R;
import com.brirerel.a.view.StrokeTextView;

public final class DialogSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final ConstraintLayout constraintGdpr;

  @NonNull
  public final ConstraintLayout constraintLanguage;

  @NonNull
  public final StrokeTextView tvGdpr;

  @NonNull
  public final StrokeTextView tvLanguage;

  /**
   * Reachable only through bind, which has already null-checked every child.
   */
  private DialogSettingBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeBtn,
      @NonNull ConstraintLayout constraintGdpr, @NonNull ConstraintLayout constraintLanguage,
      @NonNull StrokeTextView tvGdpr, @NonNull StrokeTextView tvLanguage) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.constraintGdpr = constraintGdpr;
    this.constraintLanguage = constraintLanguage;
    this.tvGdpr = tvGdpr;
    this.tvLanguage = tvLanguage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is detached and its layout parameters are not
    // resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false in this call, so the inflater returns the new root rather
    // than parent; the optional attach happens on the next lines.
    View root = inflater.inflate(R.layout.dialog_setting, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first missing id is reported.
    int id;
    // Breaking out of this block skips construction, and id still holds the id whose lookup
    // returned null. For example, if close_btn and constraint_gdpr resolve but constraint_language
    // does not, the message names constraint_language.
    missingId: {
      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.constraint_gdpr;
      ConstraintLayout constraintGdpr = ViewBindings.findChildViewById(rootView, id);
      if (constraintGdpr == null) {
        break missingId;
      }

      id = R.id.constraint_language;
      ConstraintLayout constraintLanguage = ViewBindings.findChildViewById(rootView, id);
      if (constraintLanguage == null) {
        break missingId;
      }

      id = R.id.tv_gdpr;
      // The result is assigned to the StrokeTextView type declared here, so a view with this id of
      // another type fails with ClassCastException rather than returning null.
      StrokeTextView tvGdpr = ViewBindings.findChildViewById(rootView, id);
      if (tvGdpr == null) {
        break missingId;
      }

      id = R.id.tv_language;
      StrokeTextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      // rootView must itself be a ConstraintLayout or this cast throws ClassCastException.
      return new DialogSettingBinding((ConstraintLayout) rootView, closeBtn, constraintGdpr,
          constraintLanguage, tvGdpr, tvLanguage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
