/*
 * Binds one of three root layouts through a shared set of generic fields, and type records which
 * one: 0 for a NestedScrollView, 1 for a ConstraintLayout and 2 for a LinearLayout. Each
 * constructor sets type and maps its views onto button, label, extra and secondary, and getRoot
 * uses type to pick the cast. inflate builds only the LinearLayout form and throws a
 * NullPointerException named after the first missing child.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import np.NPFog;

import androidx.viewbinding.ViewBinding;

public final class MultiStateBinding implements ViewBinding {
  /**
   * type is set by the constructor used and never changes; readers of label, extra or secondary
   * must check it, because those fields hold different widget classes in each form.
   */
  public final int type;
  public final MaterialButton button;
  public final View extra;
  public final View label;
  public final ViewGroup root;
  public final View secondary;

  public MultiStateBinding(ConstraintLayout root, MaterialButton button, ShapeableImageView label, MaterialButton extra, CircularProgressIndicator secondary) {  // ConstraintLayout
    this.type = 1;
    this.root = root;
    this.button = button;
    this.label = label;
    this.extra = extra;
    this.secondary = secondary;
  }

  /**
   * Here secondary is the progress indicator and label and extra are TextViews, while in the
   * ConstraintLayout form label is an image and extra is a button.
   */
  public MultiStateBinding(NestedScrollView root, MaterialButton button, CircularProgressIndicator secondary, TextView view, TextView label, TextView extra) {  // NestedScrollView
    this.type = 0;
    this.root = root;
    this.button = button;
    this.secondary = secondary;
    this.label = label;
    this.extra = extra;
  }

  /**
   * In this form secondary is the second button, extra is the image and label is the subtitle
   * text.
   */
  public MultiStateBinding(LinearLayout root, MaterialButton button, MaterialButton secondary, ShapeableImageView extra, TextView label) {  // LinearLayout
    this.type = 2;
    this.root = root;
    this.button = button;
    this.secondary = secondary;
    this.extra = extra;
    this.label = label;
  }

  @Override
  public final View getRoot() {
    switch (this.type) {
      case 0:
        return (NestedScrollView) this.root;
      case 1:
        return (ConstraintLayout) this.root;
      // Only type 2 reaches this branch, because the constructors set no other value.
      default:
        return (LinearLayout) this.root;
    }
  }

  public static MultiStateBinding inflate(LayoutInflater inflater, ViewGroup viewGroup) {
    View rootView = inflater.inflate(NPFog.d(2071641776), viewGroup, false);
    int id = 2131361979;
    MaterialButton button = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    if (button != null) {
      id = 2131362057;
      MaterialButton secondaryButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton != null) {
        id = 2131362315;
        ShapeableImageView image = (ShapeableImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (image != null) {
          LinearLayout linearLayout = (LinearLayout) rootView;
          id = 2131362848;
          TextView subtitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
          if (subtitle != null) {
            return new MultiStateBinding(linearLayout, button, secondaryButton, image, subtitle);
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
