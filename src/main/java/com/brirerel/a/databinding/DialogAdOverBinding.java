/*
 * Binds the ad-over dialog layout: a ConstraintLayout root holding a ConstraintLayout with the ID
 * close and a text view. Inflation leads to bind, which finds both children under the root and
 * returns the binding, or throws naming the first absent ID.
 */
package com.brirerel.a.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirerel.a.R;

public final class DialogAdOverBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout close;

  @NonNull
  public final TextView tvText;

  private DialogAdOverBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout close,
      @NonNull TextView tvText) {
    this.rootView = rootView;
    this.close = close;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdOverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdOverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root; the explicit addView below does
    // that instead and needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_ad_over, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdOverBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // The lookup order is close, then tv_text. If both are absent, only close is reported, since
    // the break happens at the first failure.
    missingId: {
      id = R.id.close;
      ConstraintLayout close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.tv_text;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // The root is cast without a check, so the layout root must be a ConstraintLayout.
      return new DialogAdOverBinding((ConstraintLayout) rootView, close, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
