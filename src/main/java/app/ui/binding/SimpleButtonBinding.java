/*
 * Pairs a FrameLayout root with one MaterialButton supplied through the constructor; getRoot
 * returns the root so the pair can be attached as a single view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;

public final class SimpleButtonBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final MaterialButton button;

  public SimpleButtonBinding(FrameLayout rootView, MaterialButton button) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
