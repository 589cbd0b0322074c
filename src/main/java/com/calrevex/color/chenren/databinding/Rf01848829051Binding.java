/*
 * Holds a ConstraintLayout in a public field and hands it back through getRoot, the one method
 * ViewBinding requires.
 */
package com.calrevex.color.chenren.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class Rf01848829051Binding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
