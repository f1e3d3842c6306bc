/*
 * Inflates a card under a LinearLayout root with a button, a CoverImageView, a content
 * LinearLayout and title, subtitle and caption texts, and keeps typed references to them. inflate
 * looks up each child in order and throws on the first one missing, naming it; the constructor
 * only stores what it is given.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import np.NPFog;

import ru.zenvavo.ui.widgets.CoverImageView;

import androidx.viewbinding.ViewBinding;

public final class CoverCardBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final MaterialButton button;

  public final TextView caption;

  public final CoverImageView cover;

  public final LinearLayout content;

  public final TextView subtitle;

  public final TextView title;

  /**
   * The argument order (button, cover, content, title, subtitle, caption) differs from the field
   * order, so match this list when building one directly.
   */
  public CoverCardBinding(
      LinearLayout rootView,
      MaterialButton button,
      CoverImageView cover,
      LinearLayout content,
      TextView title,
      TextView subtitle,
      TextView caption
  ) {
    this.rootView = rootView;
    this.button = button;
    this.caption = caption;
    this.cover = cover;
    this.content = content;
    this.title = title;
    this.subtitle = subtitle;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static CoverCardBinding inflate(LayoutInflater inflater, ViewGroup viewGroup) {
    View rootView = inflater.inflate(NPFog.d(2071641800), viewGroup, false);
    // id is rewritten before each lookup so the failure message names the view that was not found;
    // a missing content layout reports 2131362509.
    int id = 2131361972;
    MaterialButton button = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    if (button != null) {
      id = 2131362315;
      CoverImageView cover = (CoverImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cover != null) {
        // The root cast runs once button and cover are found, so a root that is not a LinearLayout
        // throws ClassCastException before content is searched.
        LinearLayout linearLayout = (LinearLayout) rootView;
        id = 2131362509;
        LinearLayout content = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (content != null) {
          id = 2131362963;
          TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
          if (title != null) {
            id = 2131362973;
            TextView subtitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (subtitle != null) {
              id = 2131362974;
              TextView caption = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
              if (caption != null) {
                return new CoverCardBinding(linearLayout, button, cover, content, title, subtitle, caption);
              }
            }
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
