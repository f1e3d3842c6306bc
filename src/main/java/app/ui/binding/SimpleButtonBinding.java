package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.button.MaterialButton;

import binding.RootBinding;

/**
 * Built only from views the caller already holds. There is no inflate method, and the root must be
 * a FrameLayout.
 */
public final class SimpleButtonBinding implements RootBinding {
  public final FrameLayout rootView;

  public final MaterialButton button;

  public SimpleButtonBinding(FrameLayout rootView, MaterialButton button) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  public final View getRootView() {
    return rootView;
  }
}
