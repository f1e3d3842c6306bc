/*
 * Inflates a book row whose FrameLayout root holds a cover image, author, badge, date, subtitle,
 * title and divider, and adds one more TextView in code. inflate needs every listed child plus a
 * ConstraintLayout and a MaterialCardView, and throws naming the first one absent. The constructor
 * then appends the age badge to the root, so building a binding both reads the inflated layout and
 * changes it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;

import np.NPFog;

import androidx.viewbinding.ViewBinding;

public final class BookItemBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final TextView author;

  public final TextView badge;

  public final TextView date;

  public final View divider;

  public final ImageView image;

  public final TextView subtitle;

  public final TextView title;

  /**
   * The age restriction badge of a team page's updated-chapter row (app.team.adapter.ItemBinder 4). No layout of the
   * row has it, so the binding makes it over the cover's corner, hidden until that row shows an age.
   */
  public final TextView textViewAgeRestriction;

  /**
   * Parameters run image first and then the texts, in an order that differs from the fields, so
   * callers must match this list.
   */
  public BookItemBinding(
      FrameLayout rootView,
      ImageView image,
      TextView author,
      TextView badge,
      TextView date,
      TextView subtitle,
      TextView title,
      View divider
  ) {
    this.rootView = rootView;
    this.author = author;
    this.badge = badge;
    this.date = date;
    this.divider = divider;
    this.image = image;
    this.subtitle = subtitle;
    this.title = title;
    this.textViewAgeRestriction = new TextView(rootView.getContext());
    // GONE means the badge takes no space, so a row that never shows an age lays out as if the
    // badge were not there.
    this.textViewAgeRestriction.setVisibility(View.GONE);
    // Added last with WRAP_CONTENT and no gravity, the badge sits at the FrameLayout's top-start
    // and draws above the earlier children; each constructor call adds another child, so build one
    // binding per inflated root.
    rootView.addView(this.textViewAgeRestriction, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static BookItemBinding inflate(LayoutInflater inflater, ViewGroup viewGroup) {
    View rootView = inflater.inflate(NPFog.d(2071641794), viewGroup, false);
    // id tracks the id being looked up, so the exception names the first missing view; a missing
    // author leaves it at 2131362869.
    int id = 2131362127;
    // The layout and card are only checked for presence
    if ((ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id) != null) {
      id = 2131362315;
      ImageView image = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (image != null) {
        // The cast runs before the card check, so a root that is not a FrameLayout throws
        // ClassCastException even when later views are missing.
        FrameLayout frameLayout = (FrameLayout) rootView;
        id = 2131362537;
        if ((MaterialCardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id) != null) {
          id = 2131362869;
          TextView author = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
          if (author != null) {
            id = 2131362883;
            TextView badge = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (badge != null) {
              id = 2131362895;
              TextView date = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
              if (date != null) {
                id = 2131362973;
                TextView subtitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (subtitle != null) {
                  id = 2131362979;
                  TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                  if (title != null) {
                    id = 2131363047;
                    View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (divider != null) {
                      return new BookItemBinding(frameLayout, image, author, badge, date, subtitle, title, divider);
                    }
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
