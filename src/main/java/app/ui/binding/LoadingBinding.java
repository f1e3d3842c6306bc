/*
 * Inflates a FrameLayout holding a CircularProgressIndicator and binds the two; inflate throws a
 * NullPointerException naming the indicator's id if the layout lacks it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import np.NPFog;

import androidx.viewbinding.ViewBinding;

public final class LoadingBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final CircularProgressIndicator progress;

  public LoadingBinding(FrameLayout rootView, CircularProgressIndicator progress) {
    this.rootView = rootView;
    this.progress = progress;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static LoadingBinding inflate(LayoutInflater inflater, ViewGroup viewGroup) {
    View rootView = inflater.inflate(NPFog.d(2071641792), viewGroup, false);
    // Unlike the other bindings here, the root is cast before the lookup, so a root that is not a
    // FrameLayout throws ClassCastException even when the indicator exists.
    FrameLayout frameLayout = (FrameLayout) rootView;
    // 2131362672 is also the progress id looked up in ProgressButtonBinding.
    int id = 2131362672;
    CircularProgressIndicator progress = (CircularProgressIndicator) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    if (progress != null) {
      return new LoadingBinding(frameLayout, progress);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
