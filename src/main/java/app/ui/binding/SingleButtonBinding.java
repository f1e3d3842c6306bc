/*
 * Binds a LinearLayout root to its single MaterialButton. inflate builds the layout without
 * attaching it to parent and throws a NullPointerException naming the button's ID if the button is
 * absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;

import np.NPFog;

import androidx.viewbinding.ViewBinding;

public final class SingleButtonBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final MaterialButton button;

  public SingleButtonBinding(LinearLayout rootView, MaterialButton button) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static SingleButtonBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    View root = inflater.inflate(NPFog.d(2071641838), parent, false);
    int id = 2131361963;
    MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(root, 2131361963);
    // A missing button is the only failure checked. The message uses getResourceName, so it shows
    // the ID's package:type/entry name rather than the raw number.
    if (button == null) {
      String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new SingleButtonBinding((LinearLayout) root, button);
  }
}
