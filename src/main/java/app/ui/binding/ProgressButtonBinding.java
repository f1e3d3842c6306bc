/*
 * Inflates a FrameLayout that holds a MaterialButton and a CircularProgressIndicator, and keeps
 * typed references to all three views. inflate looks up the button and then the indicator,
 * throwing a NullPointerException named after the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import np.NPFog;

import androidx.viewbinding.ViewBinding;

public final class ProgressButtonBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final MaterialButton button;

  public final CircularProgressIndicator progress;

  public ProgressButtonBinding(FrameLayout rootView, MaterialButton button,
      CircularProgressIndicator progress) {
    this.rootView = rootView;
    this.button = button;
    this.progress = progress;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static ProgressButtonBinding inflate(LayoutInflater inflater, ViewGroup viewGroup) {
    View rootView = inflater.inflate(NPFog.d(2071641793), viewGroup, false);
    // id follows the lookup in progress, so if only the indicator is missing the message names
    // 2131362672.
    int id = 2131361932;
    MaterialButton button = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    if (button != null) {
      id = 2131362672;
      CircularProgressIndicator progress = (CircularProgressIndicator) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progress != null) {
        // The root cast is last, so a root that is not a FrameLayout throws ClassCastException
        // only after both children are found.
        return new ProgressButtonBinding((FrameLayout) rootView, button, progress);
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
