/*
 * Inflates a progress card under a ConstraintLayout root with a cover image, a
 * LinearProgressIndicator and title, subtitle, info and footer texts. inflate checks eight ids in
 * a fixed order and throws a NullPointerException naming the first absent one. Only then does it
 * cast the root and call the constructor, which stores the six views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import np.NPFog;

import androidx.viewbinding.ViewBinding;

public final class ProgressCardBinding2 implements ViewBinding {
  public final ConstraintLayout rootView;

  public final TextView subtitle;

  public final ImageView cover;

  public final TextView footer;

  public final TextView info;

  public final LinearProgressIndicator progress;

  public final TextView title;

  /**
   * Arguments run cover, progress and then the four texts; the field order differs, so direct
   * callers must follow this list, and swapping two TextViews still compiles.
   */
  public ProgressCardBinding2(
      ConstraintLayout rootView,
      ImageView cover,
      LinearProgressIndicator progress,
      TextView title,
      TextView subtitle,
      TextView info,
      TextView footer
  ) {
    this.rootView = rootView;
    this.subtitle = subtitle;
    this.cover = cover;
    this.footer = footer;
    this.info = info;
    this.progress = progress;
    this.title = title;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static ProgressCardBinding2 inflate(LayoutInflater inflater, ViewGroup viewGroup) {
    View rootView = inflater.inflate(NPFog.d(2071641608), viewGroup, false);
    // id is set before each lookup so the failure names the first missing view; if the inner
    // LinearLayout is absent, the message names 2131362478.
    int id = 2131362069;
    // The card and the inner layout are only checked for presence
    if ((MaterialCardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id) != null) {
      id = 2131362315;
      ImageView cover = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cover != null) {
        id = 2131362478;
        if ((LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id) != null) {
          id = 2131362522;
          // Each result is cast to its expected widget, so a view found under the right id but of
          // another class throws ClassCastException, not NullPointerException.
          LinearProgressIndicator progress = (LinearProgressIndicator) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
          if (progress != null) {
            id = 2131362927;
            TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (title != null) {
              id = 2131362943;
              TextView subtitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
              if (subtitle != null) {
                id = 2131362977;
                TextView info = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (info != null) {
                  id = 2131362984;
                  TextView footer = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                  if (footer != null) {
                    // The root cast comes after all lookups, so a root that is not a
                    // ConstraintLayout fails only once every child was found.
                    return new ProgressCardBinding2((ConstraintLayout) rootView, cover, progress, title, subtitle, info, footer);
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
