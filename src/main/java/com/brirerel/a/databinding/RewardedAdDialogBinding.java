/*
 * Wraps an inflated rewarded_ad_dialog view tree with a RelativeLayout root and five required
 * children: three LinearLayouts and two ImageViews. The inflate overloads inflate the layout and
 * pass the root to bind. bind looks up every child and only then builds the object, so every field
 * is non-null on any instance it returns.
 */
package com.brirerel.a.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirerel.a.R;

public final class RewardedAdDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout clearAdBtn;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final ImageView rewardBeilehuImg;

  @NonNull
  public final LinearLayout rewardLinearLayout;

  @NonNull
  public final LinearLayout watchAdBtn;

  /**
   * Private constructor; bind is its only caller and has already checked each argument.
   */
  private RewardedAdDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout clearAdBtn, @NonNull ImageView closeBtn,
      @NonNull ImageView rewardBeilehuImg, @NonNull LinearLayout rewardLinearLayout,
      @NonNull LinearLayout watchAdBtn) {
    this.rootView = rootView;
    this.clearAdBtn = clearAdBtn;
    this.closeBtn = closeBtn;
    this.rewardBeilehuImg = rewardBeilehuImg;
    this.rewardLinearLayout = rewardLinearLayout;
    this.watchAdBtn = watchAdBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RewardedAdDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment, so the root's layout parameters from the
    // layout file are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RewardedAdDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the new root; parent, when given, only
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.rewarded_ad_dialog, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here, before bind
      // runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RewardedAdDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first missing id is reported.
    int id;
    // A failed lookup breaks out with id unchanged and skips the remaining lookups. For instance,
    // if clear_ad_btn resolves but close_btn does not, the exception names close_btn even when
    // later ids are also absent.
    missingId: {
      id = R.id.clear_ad_btn;
      LinearLayout clearAdBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearAdBtn == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.reward_beilehu_img;
      ImageView rewardBeilehuImg = ViewBindings.findChildViewById(rootView, id);
      if (rewardBeilehuImg == null) {
        break missingId;
      }

      id = R.id.reward_linear_layout;
      LinearLayout rewardLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (rewardLinearLayout == null) {
        break missingId;
      }

      id = R.id.watch_ad_btn;
      LinearLayout watchAdBtn = ViewBindings.findChildViewById(rootView, id);
      if (watchAdBtn == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a RelativeLayout.
      return new RewardedAdDialogBinding((RelativeLayout) rootView, clearAdBtn, closeBtn,
          rewardBeilehuImg, rewardLinearLayout, watchAdBtn);
    }
    // Resolves the numeric id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
