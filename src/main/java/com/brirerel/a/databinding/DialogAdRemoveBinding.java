/*
 * Binds the ad-remove dialog layout, exposing a close ImageView, five ConstraintLayouts, a
 * Guideline and five TextViews under a ConstraintLayout root. The inflate overloads differ only in
 * whether a parent is given and whether the root is added to it, and both end in bind. bind
 * searches under the root for each of the twelve IDs in the order the fields are declared, and the
 * private constructor runs only when all twelve are found. One missing ID stops the binding with a
 * NullPointerException that carries that ID's resource name.
 */
package com.brirerel.a.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirerel.a.R;

public final class DialogAdRemoveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final ConstraintLayout constraintUse;

  @NonNull
  public final ConstraintLayout containerBottom;

  @NonNull
  public final ConstraintLayout containerTop;

  @NonNull
  public final ConstraintLayout containerUnlock;

  @NonNull
  public final ConstraintLayout containerWatch;

  /**
   * Guideline is a ConstraintLayout helper used for positioning other views. bind still treats it
   * as a required child, so removing it from the layout makes binding fail.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvUnlock;

  @NonNull
  public final TextView tvUse;

  @NonNull
  public final TextView tvWatch;

  @NonNull
  public final TextView tvWatchNum;

  /**
   * Every argument is a view that bind has already found within the same root, so all fields refer
   * to one inflated tree.
   */
  private DialogAdRemoveBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeBtn,
      @NonNull ConstraintLayout constraintUse, @NonNull ConstraintLayout containerBottom,
      @NonNull ConstraintLayout containerTop, @NonNull ConstraintLayout containerUnlock,
      @NonNull ConstraintLayout containerWatch, @NonNull Guideline guideline,
      @NonNull TextView tvName, @NonNull TextView tvUnlock, @NonNull TextView tvUse,
      @NonNull TextView tvWatch, @NonNull TextView tvWatchNum) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.constraintUse = constraintUse;
    this.containerBottom = containerBottom;
    this.containerTop = containerTop;
    this.containerUnlock = containerUnlock;
    this.containerWatch = containerWatch;
    this.guideline = guideline;
    this.tvName = tvName;
    this.tvUnlock = tvUnlock;
    this.tvUse = tvUse;
    this.tvWatch = tvWatch;
    this.tvWatchNum = tvWatchNum;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdRemoveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdRemoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView so that bind always receives the layout root itself rather than
    // the parent. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.dialog_ad_remove, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdRemoveBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // id is reassigned before each lookup, so when a break leaves the block it still holds the ID
    // that was not found. For example, if the first nine views are present and tv_use is absent,
    // the message names tv_use, and tv_watch and tv_watch_num are never searched.
    missingId: {
      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.constraint_use;
      ConstraintLayout constraintUse = ViewBindings.findChildViewById(rootView, id);
      if (constraintUse == null) {
        break missingId;
      }

      id = R.id.container_bottom;
      ConstraintLayout containerBottom = ViewBindings.findChildViewById(rootView, id);
      if (containerBottom == null) {
        break missingId;
      }

      id = R.id.container_top;
      ConstraintLayout containerTop = ViewBindings.findChildViewById(rootView, id);
      if (containerTop == null) {
        break missingId;
      }

      id = R.id.container_unlock;
      ConstraintLayout containerUnlock = ViewBindings.findChildViewById(rootView, id);
      if (containerUnlock == null) {
        break missingId;
      }

      id = R.id.container_watch;
      ConstraintLayout containerWatch = ViewBindings.findChildViewById(rootView, id);
      if (containerWatch == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_unlock;
      TextView tvUnlock = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlock == null) {
        break missingId;
      }

      id = R.id.tv_use;
      TextView tvUse = ViewBindings.findChildViewById(rootView, id);
      if (tvUse == null) {
        break missingId;
      }

      id = R.id.tv_watch;
      TextView tvWatch = ViewBindings.findChildViewById(rootView, id);
      if (tvWatch == null) {
        break missingId;
      }

      id = R.id.tv_watch_num;
      TextView tvWatchNum = ViewBindings.findChildViewById(rootView, id);
      if (tvWatchNum == null) {
        break missingId;
      }

      // The unchecked cast requires the layout root to be a ConstraintLayout.
      return new DialogAdRemoveBinding((ConstraintLayout) rootView, closeBtn, constraintUse,
          containerBottom, containerTop, containerUnlock, containerWatch, guideline, tvName,
          tvUnlock, tvUse, tvWatch, tvWatchNum);
    }
    // This is reached only through a break, and each break follows an assignment to id, so id is
    // always set here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
