/*
 * Wraps an inflated exit_dialog view tree and exposes a RelativeLayout root with an image, three
 * TextViews and a LinearLayout as non-null fields. Every instance comes from bind, called directly
 * or through an inflate overload. bind throws instead of returning a partly filled object.
 */
package com.brirerel.a.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirerel.a.R;

public final class ExitDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView beilehuImg;

  @NonNull
  public final TextView exitBtn;

  @NonNull
  public final TextView exitTextView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView stayBtn;

  /**
   * Private; bind supplies every argument after checking that it is non-null.
   */
  private ExitDialogBinding(@NonNull RelativeLayout rootView, @NonNull ImageView beilehuImg,
      @NonNull TextView exitBtn, @NonNull TextView exitTextView,
      @NonNull LinearLayout linearLayout, @NonNull TextView stayBtn) {
    this.rootView = rootView;
    this.beilehuImg = beilehuImg;
    this.exitBtn = exitBtn;
    this.exitTextView = exitTextView;
    this.linearLayout = linearLayout;
    this.stayBtn = stayBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExitDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExitDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from adding the root to parent and makes it return that
    // root; here parent only contributes layout parameters.
    View root = inflater.inflate(R.layout.exit_dialog, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExitDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first missing id is reported.
    int id;
    // Each null lookup breaks out here with id left at the failed id. For example, if beilehu_img
    // and exit_btn resolve but exit_text_view is missing, the exception names exit_text_view and
    // stay_btn is never searched.
    missingId: {
      id = R.id.beilehu_img;
      ImageView beilehuImg = ViewBindings.findChildViewById(rootView, id);
      if (beilehuImg == null) {
        break missingId;
      }

      id = R.id.exit_btn;
      TextView exitBtn = ViewBindings.findChildViewById(rootView, id);
      if (exitBtn == null) {
        break missingId;
      }

      id = R.id.exit_text_view;
      TextView exitTextView = ViewBindings.findChildViewById(rootView, id);
      if (exitTextView == null) {
        break missingId;
      }

      id = R.id.linear_layout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.stay_btn;
      TextView stayBtn = ViewBindings.findChildViewById(rootView, id);
      if (stayBtn == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a RelativeLayout.
      return new ExitDialogBinding((RelativeLayout) rootView, beilehuImg, exitBtn, exitTextView,
          linearLayout, stayBtn);
    }
    // The message carries the full resource name of id rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
