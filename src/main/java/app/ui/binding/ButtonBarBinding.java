/*
 * Pairs a ConstraintLayout root with its single MaterialButton; the caller supplies both views
 * through the constructor, and getRoot returns the root for attaching.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;

public final class ButtonBarBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final MaterialButton button;

  public ButtonBarBinding(ConstraintLayout rootView, MaterialButton button) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
