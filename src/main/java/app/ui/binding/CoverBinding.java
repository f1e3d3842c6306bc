/*
 * Holds the views of a cover row that were found elsewhere; it does no inflation or lookup of its
 * own. The constructor stores its first argument in both rootView and root, so the two fields
 * always refer to the LinearLayout that getRoot returns.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import ru.zenvavo.ui.widgets.CoverImageView;

/**
 * Cover row: built by app.adapters2.BindingInflater (kind 3) from views it already looked up.
 * The root LinearLayout is passed twice, as root and as layout.
 */
public final class CoverBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final LinearLayout root;

  public final FrameLayout button;

  public final CoverImageView imageView;

  public final LinearLayout layout;

  public final TextView textViewSubtitle;

  public final TextView textViewTitle;

  public final TextView textViewType;

  public CoverBinding(LinearLayout rootView, FrameLayout button, CoverImageView imageView,
      LinearLayout layout, TextView textViewSubtitle, TextView textViewTitle,
      TextView textViewType) {
    this.rootView = rootView;
    // root is taken from rootView, not from the layout argument, so it matches getRoot even if a
    // caller passes a different layout.
    this.root = rootView;
    this.button = button;
    this.imageView = imageView;
    this.layout = layout;
    this.textViewSubtitle = textViewSubtitle;
    this.textViewTitle = textViewTitle;
    this.textViewType = textViewType;
  }

  @Override
  public final LinearLayout getRoot() {
    return rootView;
  }
}
