/*
 * Binds a MaterialCardView root to an image, a LinearLayout container and a label. inflate finds
 * the three children in that order. It either returns them together or throws a
 * NullPointerException naming the first ID that was not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

import np.NPFog;

import androidx.viewbinding.ViewBinding;

public final class MaterialCardBinding implements ViewBinding {
  public final MaterialCardView rootView;

  public final ShapeableImageView image;

  public final LinearLayout container;

  public final TextView label;

  public MaterialCardBinding(MaterialCardView rootView,
      ShapeableImageView image,
      LinearLayout container, TextView label) {
    this.rootView = rootView;
    this.image = image;
    this.container = container;
    this.label = label;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static MaterialCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    View root = inflater.inflate(NPFog.d(2071641761), parent, false);
    int id;
    // The id assigned before each lookup is what the error path reports. For example, if image
    // exists but container does not, id is 2131362472 at the break and label is never searched.
    missingId: {
      id = 2131362315;
      ShapeableImageView image = (ShapeableImageView) ViewBindings.findChildViewById(root, 2131362315);
      if (image == null) {
        break missingId;
      }

      id = 2131362472;
      LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(root, 2131362472);
      if (container == null) {
        break missingId;
      }

      id = 2131362848;
      TextView label = (TextView) ViewBindings.findChildViewById(root, 2131362848);
      if (label == null) {
        break missingId;
      }

      // The root is cast to MaterialCardView, so the layout's top element must be that class or a
      // subclass of it.
      return new MaterialCardBinding((MaterialCardView) root, image, container, label);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
