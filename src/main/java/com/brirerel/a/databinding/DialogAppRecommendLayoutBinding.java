/*
 * Binds the app-recommend dialog layout: a ConstraintLayout root holding a ViewPager2, a close
 * ImageView, left and right ImageViews, and a RelativeLayout. Callers inflate through either
 * overload, which passes the new root to bind. bind searches for the five child IDs in turn and
 * builds the binding only when all of them exist; otherwise it throws with the name of the first
 * ID not found.
 */
package com.brirerel.a.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.brirerel.a.R;

public final class DialogAppRecommendLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView appRecommendClose;

  /**
   * Holds the same ViewPager2 instance that lives in the inflated tree, so changes made through
   * this field show in the dialog.
   */
  @NonNull
  public final ViewPager2 appRecommendViewpage2;

  @NonNull
  public final ImageView recommendLeft;

  @NonNull
  public final ImageView recommendRight;

  @NonNull
  public final RelativeLayout rlBg;

  private DialogAppRecommendLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView appRecommendClose, @NonNull ViewPager2 appRecommendViewpage2,
      @NonNull ImageView recommendLeft, @NonNull ImageView recommendRight,
      @NonNull RelativeLayout rlBg) {
    this.rootView = rootView;
    this.appRecommendClose = appRecommendClose;
    this.appRecommendViewpage2 = appRecommendViewpage2;
    this.recommendLeft = recommendLeft;
    this.recommendRight = recommendRight;
    this.rlBg = rlBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAppRecommendLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAppRecommendLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding afterwards means bind gets the layout root rather than the
    // parent. When attachToParent is true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_app_recommend_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAppRecommendLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // Lookups run in the order app_recommend_close, app_recommend_viewpage2, recommend_left,
    // recommend_right, rl_bg. For example, if only rl_bg is missing, the first four lookups
    // succeed and id ends as R.id.rl_bg.
    missingId: {
      id = R.id.app_recommend_close;
      ImageView appRecommendClose = ViewBindings.findChildViewById(rootView, id);
      if (appRecommendClose == null) {
        break missingId;
      }

      id = R.id.app_recommend_viewpage2;
      ViewPager2 appRecommendViewpage2 = ViewBindings.findChildViewById(rootView, id);
      if (appRecommendViewpage2 == null) {
        break missingId;
      }

      id = R.id.recommend_left;
      ImageView recommendLeft = ViewBindings.findChildViewById(rootView, id);
      if (recommendLeft == null) {
        break missingId;
      }

      id = R.id.recommend_right;
      ImageView recommendRight = ViewBindings.findChildViewById(rootView, id);
      if (recommendRight == null) {
        break missingId;
      }

      id = R.id.rl_bg;
      RelativeLayout rlBg = ViewBindings.findChildViewById(rootView, id);
      if (rlBg == null) {
        break missingId;
      }

      // The root is cast without a check, so a layout whose root is not a ConstraintLayout fails
      // here with ClassCastException.
      return new DialogAppRecommendLayoutBinding((ConstraintLayout) rootView, appRecommendClose,
          appRecommendViewpage2, recommendLeft, recommendRight, rlBg);
    }
    // The numeric ID is converted to its full resource name so the exception text identifies which
    // view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
