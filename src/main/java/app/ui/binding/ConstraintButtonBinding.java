/*
 * Holds a ConstraintLayout root with a button and a label. There is no inflate method, so a caller
 * must find the three views itself and pass them to the constructor; getRoot returns the root as
 * given.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;

public final class ConstraintButtonBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final MaterialButton button;

  public final TextView label;

  public ConstraintButtonBinding(ConstraintLayout rootView,
      MaterialButton button, TextView label) {
    this.rootView = rootView;
    this.button = button;
    this.label = label;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
