/*
 * Binds a FrameLayout root to its single CircularProgressIndicator child. inflate builds the
 * layout and throws a NullPointerException naming the indicator's ID if the indicator is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBindings;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import np.NPFog;

import androidx.viewbinding.ViewBinding;

public final class LoadingIndicatorBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final CircularProgressIndicator progressIndicator;

  public LoadingIndicatorBinding(FrameLayout rootView,
      CircularProgressIndicator progressIndicator) {
    this.rootView = rootView;
    this.progressIndicator = progressIndicator;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static LoadingIndicatorBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    View root = inflater.inflate(NPFog.d(2071641763), parent, false);
    // With only one child there is no labeled block. The ID is stored once and the null check
    // throws directly, using the same message format as the multi-view bindings.
    int id = 2131362672;
    CircularProgressIndicator progressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(root, 2131362672);
    if (progressIndicator == null) {
      String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root cast throws ClassCastException if the layout's top element is not a FrameLayout.
    return new LoadingIndicatorBinding((FrameLayout) root, progressIndicator);
  }
}
