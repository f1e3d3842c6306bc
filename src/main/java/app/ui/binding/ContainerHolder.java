package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * type selects the cast in getRoot. 0 expects a FrameLayout and any other value a
 * LinearLayout, so a mismatched container throws ClassCastException there.
 */
public final class ContainerHolder implements ViewBinding {
  public final int type;

  public final ViewGroup container;

  public ContainerHolder(ViewGroup container, int type) {
    this.type = type;
    this.container = container;
  }

  @Override
  public final View getRoot() {
    switch (this.type) {
      case 0:
        return (FrameLayout) this.container;
      default:
        return (LinearLayout) this.container;
    }
  }
}
