/*
 * Holds direct references to the seven views of the subscribe screen layout under a
 * ConstraintLayout root, including a StrokeTextView and a price TextView. Inflating routes through
 * bind, which looks up each view ID in a fixed order and calls the private constructor only when
 * every lookup succeeds. The first ID that is not found stops the lookups and is reported by
 * resource name in a NullPointerException, so no half-filled binding can exist.
 */
package com.brirerel.a.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirerel.a.R;
import com.brirerel.a.view.StrokeTextView;

public final class ActivitySubscribeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ConstraintLayout containerPay;

  @NonNull
  public final ImageView ivBtmPay;

  @NonNull
  public final ImageView ivRestore;

  @NonNull
  public final StrokeTextView subImgTitle;

  @NonNull
  public final LinearLayout subscribeRestore;

  @NonNull
  public final TextView tvPrice;

  /**
   * Private, so instances come only from bind, which ensures every argument was found in the same
   * view tree.
   */
  private ActivitySubscribeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnBack,
      @NonNull ConstraintLayout containerPay, @NonNull ImageView ivBtmPay,
      @NonNull ImageView ivRestore, @NonNull StrokeTextView subImgTitle,
      @NonNull LinearLayout subscribeRestore, @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.containerPay = containerPay;
    this.ivBtmPay = ivBtmPay;
    this.ivRestore = ivRestore;
    this.subImgTitle = subImgTitle;
    this.subscribeRestore = subscribeRestore;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubscribeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubscribeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build layout parameters for the root, while false keeps
    // the root detached so bind receives it rather than the parent. When attachToParent is true, a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_subscribe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubscribeBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // Each step stores its ID in id before searching, so a break leaves id naming the failed view.
    // For example, if btn_back and container_pay are found but iv_btm_pay is not, id equals
    // R.id.iv_btm_pay when the block is left, and the remaining IDs are never searched.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.container_pay;
      ConstraintLayout containerPay = ViewBindings.findChildViewById(rootView, id);
      if (containerPay == null) {
        break missingId;
      }

      id = R.id.iv_btm_pay;
      ImageView ivBtmPay = ViewBindings.findChildViewById(rootView, id);
      if (ivBtmPay == null) {
        break missingId;
      }

      id = R.id.iv_restore;
      ImageView ivRestore = ViewBindings.findChildViewById(rootView, id);
      if (ivRestore == null) {
        break missingId;
      }

      id = R.id.sub_img_title;
      StrokeTextView subImgTitle = ViewBindings.findChildViewById(rootView, id);
      if (subImgTitle == null) {
        break missingId;
      }

      id = R.id.subscribe_restore;
      LinearLayout subscribeRestore = ViewBindings.findChildViewById(rootView, id);
      if (subscribeRestore == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      return new ActivitySubscribeBinding((ConstraintLayout) rootView, btnBack, containerPay,
          ivBtmPay, ivRestore, subImgTitle, subscribeRestore, tvPrice);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message points
    // to the layout entry rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
