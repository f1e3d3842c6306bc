/*
 * Inflates an article row and keeps typed references to its button, image, date, subtitle, title
 * and divider, all of which are required. inflate builds the root, finds each child in a fixed
 * order and returns a filled binding or throws; getRoot then gives the FrameLayout root back to
 * the caller.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import np.NPFog;

import androidx.viewbinding.ViewBinding;

public final class ArticleItemBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final MaterialButton button;

  public final TextView date;

  public final View divider;

  public final ImageView image;

  public final TextView subtitle;

  public final TextView title;

  /**
   * The arguments come in a different order from the fields, with image before date, so direct
   * callers must follow this parameter list.
   */
  public ArticleItemBinding(
      FrameLayout rootView,
      MaterialButton button,
      ImageView image,
      TextView date,
      TextView subtitle,
      TextView title,
      View divider
  ) {
    this.rootView = rootView;
    this.button = button;
    this.date = date;
    this.divider = divider;
    this.image = image;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static ArticleItemBinding inflate(LayoutInflater inflater, ViewGroup viewGroup) {
    // Passing false keeps the new root detached; viewGroup only supplies layout parameters, so the
    // caller adds getRoot() to a parent itself.
    View rootView = inflater.inflate(NPFog.d(2071641803), viewGroup, false);
    // id holds the id being looked up, so when a lookup fails the exception below names that view;
    // a missing image leaves id at 2131362334.
    int id = 2131362000;
    MaterialButton button = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    if (button != null) {
      id = 2131362334;
      ImageView image = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (image != null) {
        id = 2131362965;
        TextView date = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (date != null) {
          id = 2131362970;
          TextView subtitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
          if (subtitle != null) {
            id = 2131362973;
            TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (title != null) {
              id = 2131363047;
              View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
              if (divider != null) {
                // The root is cast only after every child is found, so a root that is not a
                // FrameLayout fails with ClassCastException here rather than NullPointerException.
                return new ArticleItemBinding((FrameLayout) rootView, button, image, date, subtitle, title, divider);
              }
            }
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
