/*
 * Inflates a FlexboxLayout holding one MaterialButton and binds the two; inflate throws a
 * NullPointerException naming the button's id if the layout lacks it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;

import np.NPFog;

import androidx.viewbinding.ViewBinding;

public final class FlexButtonBinding implements ViewBinding {
  public final FlexboxLayout rootView;

  public final MaterialButton button;

  public FlexButtonBinding(FlexboxLayout rootView, MaterialButton button) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static FlexButtonBinding inflate(LayoutInflater inflater, ViewGroup viewGroup) {
    View rootView = inflater.inflate(NPFog.d(2071641843), viewGroup, false);
    int id = 2131362042;
    MaterialButton button = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    if (button != null) {
      // The root is cast only once the button is found, so a root of another class fails here with
      // ClassCastException.
      return new FlexButtonBinding((FlexboxLayout) rootView, button);
    }
    else {
      // getResourceName turns 2131362042 into its resource name for the message.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
  }
}
