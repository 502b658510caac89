/*
 * Binds the dialog_gdpr layout, holding a close ImageView, a ConstraintLayout, two TextViews, a
 * second ImageView and a RelativeLayout under a ConstraintLayout root. Both inflate overloads hand
 * the inflated root to bind. bind resolves the six child IDs one after another and builds the
 * binding from them, or throws with the resource name of the first one it cannot find.
 */
package com.brirerel.a.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirerel.a.R;

public final class DialogGdprBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final ConstraintLayout containerJump;

  @NonNull
  public final TextView gdprTv;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final TextView tvName;

  /**
   * The constructor is reachable only from bind, so no binding is ever made with a view missing.
   */
  private DialogGdprBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeBtn,
      @NonNull ConstraintLayout containerJump, @NonNull TextView gdprTv, @NonNull ImageView iv,
      @NonNull RelativeLayout rlTop, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.containerJump = containerJump;
    this.gdprTv = gdprTv;
    this.iv = iv;
    this.rlTop = rlTop;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGdprBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGdprBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater attaches nothing here; the root is added to parent below only when requested.
    // This keeps bind working on the layout root, and in that case parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_gdpr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGdprBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // Because close_btn is searched first, a layout lacking both close_btn and tv_name reports
    // close_btn, since the break skips all later lookups.
    missingId: {
      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.container_jump;
      ConstraintLayout containerJump = ViewBindings.findChildViewById(rootView, id);
      if (containerJump == null) {
        break missingId;
      }

      id = R.id.gdpr_tv;
      TextView gdprTv = ViewBindings.findChildViewById(rootView, id);
      if (gdprTv == null) {
        break missingId;
      }

      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.rl_top;
      RelativeLayout rlTop = ViewBindings.findChildViewById(rootView, id);
      if (rlTop == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout without a check, so any other root type throws
      // ClassCastException.
      return new DialogGdprBinding((ConstraintLayout) rootView, closeBtn, containerJump, gdprTv, iv,
          rlTop, tvName);
    }
    // This line is only reached through a break, after id has been set to the ID of the failed
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
