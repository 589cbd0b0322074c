/*
 * Holds a LinearLayout in a public field and hands it back through getRoot, the one method
 * ViewBinding requires.
 */
package com.calrevex.color.chenren.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class Rf01469222569Binding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
