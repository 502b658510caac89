/*
 * Binds the language dialog layout: a close ImageView and six StrokeTextViews under a
 * ConstraintLayout root, each kept in a public final field. Inflation produces a detached or
 * attached root and passes it to bind, which finds each child ID in order and only then calls the
 * private constructor. A missing child stops the search at that ID and raises a
 * NullPointerException whose message holds the ID's resource name.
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

public final class DialogLanguageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeBtn;

  /**
   * The six StrokeTextView fields differ only in the view ID each one was found under in bind.
   */
  @NonNull
  public final StrokeTextView tvEn;

  @NonNull
  public final StrokeTextView tvEs;

  @NonNull
  public final StrokeTextView tvJa;

  @NonNull
  public final StrokeTextView tvKo;

  @NonNull
  public final StrokeTextView tvPt;

  @NonNull
  public final StrokeTextView tvZh;

  /**
   * The constructor is private, so a binding exists only after bind has found all seven children
   * under this root.
   */
  private DialogLanguageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeBtn,
      @NonNull StrokeTextView tvEn, @NonNull StrokeTextView tvEs, @NonNull StrokeTextView tvJa,
      @NonNull StrokeTextView tvKo, @NonNull StrokeTextView tvPt, @NonNull StrokeTextView tvZh) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.tvEn = tvEn;
    this.tvEs = tvEs;
    this.tvJa = tvJa;
    this.tvKo = tvKo;
    this.tvPt = tvPt;
    this.tvZh = tvZh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout parameters only. Attaching happens next, and only when
    // requested, so bind always receives the layout root.
    View root = inflater.inflate(R.layout.dialog_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLanguageBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // For example, if close_btn, tv_en and tv_es are found but tv_ja is not, id is R.id.tv_ja when
    // the block exits, and tv_ko, tv_pt and tv_zh are never searched.
    missingId: {
      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.tv_en;
      StrokeTextView tvEn = ViewBindings.findChildViewById(rootView, id);
      if (tvEn == null) {
        break missingId;
      }

      id = R.id.tv_es;
      StrokeTextView tvEs = ViewBindings.findChildViewById(rootView, id);
      if (tvEs == null) {
        break missingId;
      }

      id = R.id.tv_ja;
      StrokeTextView tvJa = ViewBindings.findChildViewById(rootView, id);
      if (tvJa == null) {
        break missingId;
      }

      id = R.id.tv_ko;
      StrokeTextView tvKo = ViewBindings.findChildViewById(rootView, id);
      if (tvKo == null) {
        break missingId;
      }

      id = R.id.tv_pt;
      StrokeTextView tvPt = ViewBindings.findChildViewById(rootView, id);
      if (tvPt == null) {
        break missingId;
      }

      id = R.id.tv_zh;
      StrokeTextView tvZh = ViewBindings.findChildViewById(rootView, id);
      if (tvZh == null) {
        break missingId;
      }

      // All seven lookups have succeeded to reach this line, and the root must be a
      // ConstraintLayout for the cast to succeed.
      return new DialogLanguageBinding((ConstraintLayout) rootView, closeBtn, tvEn, tvEs, tvJa,
          tvKo, tvPt, tvZh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
