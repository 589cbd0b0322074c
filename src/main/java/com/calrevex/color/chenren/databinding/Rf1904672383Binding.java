/*
 * Wraps an inflated layout with a ConstraintLayout root and three children (an image view, a plain
 * view and a text view) in final fields. Both inflate overloads end in bind, and a caller holding
 * an already inflated root can call bind directly. bind looks each child up by ID and throws as
 * soon as one is absent, so a returned binding always has all four views set.
 */
package com.calrevex.color.chenren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrevex.color.chenren.R;

public final class Rf1904672383Binding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView questionItemBack;

  @NonNull
  public final View questionItemBg;

  @NonNull
  public final AppCompatTextView questionItemTv;

  public Rf1904672383Binding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView questionItemBack, @NonNull View questionItemBg,
      @NonNull AppCompatTextView questionItemTv) {
    this.rootView = rootView;
    this.questionItemBack = questionItemBack;
    this.questionItemBg = questionItemBg;
    this.questionItemTv = questionItemTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Rf1904672383Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Rf1904672383Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view itself; a non-null parent only
    // supplies layout parameters, and the addView call below does the attaching when asked.
    View root = inflater.inflate(R.layout.rf1904672383, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Rf1904672383Binding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block past the constructor, leaving id set to
    // the ID that returned null, so the error names that view.
    missingId: {
      id = R.id.question_item_back;
      AppCompatImageView questionItemBack = ViewBindings.findChildViewById(rootView, id);
      if (questionItemBack == null) {
        break missingId;
      }

      id = R.id.question_item_bg;
      View questionItemBg = ViewBindings.findChildViewById(rootView, id);
      if (questionItemBg == null) {
        break missingId;
      }

      id = R.id.question_item_tv;
      AppCompatTextView questionItemTv = ViewBindings.findChildViewById(rootView, id);
      if (questionItemTv == null) {
        break missingId;
      }

      return new Rf1904672383Binding((ConstraintLayout) rootView, questionItemBack, questionItemBg,
          questionItemTv);
    }
    // Reached only through a break; lookups run in back, bg, tv order, so when several views are
    // absent the message names the first one checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
