/*
 * Inflates an expanded card whose MaterialCardView root holds two buttons, a ShapeableImageView, a
 * content LinearLayout and four MaterialTextViews for title, subtitle, caption and footer. inflate
 * resolves the eight children one after another and throws a NullPointerException named after the
 * first absent id. It casts the root only when all eight exist; the constructor stores the
 * references and getRoot returns the card.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import np.NPFog;

import androidx.viewbinding.ViewBinding;

public final class ExpandedCardBinding implements ViewBinding {
  public final MaterialCardView rootView;

  public final MaterialButton button;

  public final MaterialTextView caption;

  public final LinearLayout content;

  public final MaterialTextView footer;

  public final ShapeableImageView image;

  public final MaterialButton secondaryButton;

  public final MaterialTextView subtitle;

  public final MaterialTextView title;

  /**
   * Callers must pass the buttons, the image, the content and then the four texts in this order,
   * which differs from the field order; swapping two MaterialTextView arguments still compiles but
   * fills the wrong fields.
   */
  public ExpandedCardBinding(
      MaterialCardView rootView,
      MaterialButton button,
      MaterialButton secondaryButton,
      ShapeableImageView image,
      LinearLayout content,
      MaterialTextView title,
      MaterialTextView subtitle,
      MaterialTextView caption,
      MaterialTextView footer
  ) {
    this.rootView = rootView;
    this.button = button;
    this.caption = caption;
    this.content = content;
    this.footer = footer;
    this.image = image;
    this.secondaryButton = secondaryButton;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static ExpandedCardBinding inflate(LayoutInflater inflater, ViewGroup viewGroup) {
    View rootView = inflater.inflate(NPFog.d(2071641780), viewGroup, false);
    // id carries the id of the view being sought, so the thrown message points at it; a missing
    // footer gives 2131362989.
    int id = 2131362058;
    MaterialButton button = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    if (button != null) {
      id = 2131362059;
      MaterialButton secondaryButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton != null) {
        id = 2131362315;
        ShapeableImageView image = (ShapeableImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (image != null) {
          id = 2131362521;
          LinearLayout content = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
          if (content != null) {
            id = 2131362930;
            // Each lookup is cast to its expected class, so a view with the right id but of
            // another type throws ClassCastException instead of NullPointerException.
            MaterialTextView title = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (title != null) {
              id = 2131362973;
              MaterialTextView subtitle = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
              if (subtitle != null) {
                id = 2131362979;
                MaterialTextView caption = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (caption != null) {
                  id = 2131362989;
                  MaterialTextView footer = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                  if (footer != null) {
                    // The root cast is the last step, so a root that is not a MaterialCardView
                    // fails with ClassCastException only after all eight children are found.
                    return new ExpandedCardBinding((MaterialCardView) rootView, button, secondaryButton, image, content, title, subtitle, caption, footer);
                  }
                }
              }
            }
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
