/*
 * Holds typed references to a LinearLayout root and its button and label children. inflate builds
 * the layout, looks up each child by resource ID, and fails with a NullPointerException naming the
 * first ID it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;

import np.NPFog;

import androidx.viewbinding.ViewBinding;

public final class ButtonLabelBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final MaterialButton button;

  public final TextView label;

  public ButtonLabelBinding(LinearLayout rootView, MaterialButton button,
      TextView label) {
    this.rootView = rootView;
    this.button = button;
    this.label = label;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated with attachToRoot false, so parent only supplies layout parameters and
   * the caller must attach getRoot() itself.
   */
  public static ButtonLabelBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    View root = inflater.inflate(NPFog.d(2071641764), parent, false);
    int id;
    // id is set before each lookup, so a break still holds the ID that returned null. The button
    // is checked first, so if both views are absent only the button's ID is reported.
    missingId: {
      id = 2131361932;
      MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(root, 2131361932);
      if (button == null) {
        break missingId;
      }

      id = 2131362848;
      TextView label = (TextView) ViewBindings.findChildViewById(root, 2131362848);
      if (label == null) {
        break missingId;
      }

      return new ButtonLabelBinding((LinearLayout) root, button, label);
    }
    // getResourceName gives the ID's package:type/entry name, which makes the exception message
    // readable.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
