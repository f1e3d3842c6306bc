/*
 * Keeps a card's image, progress bar, two texts and two clickable views in final fields; callers
 * fill them once through the constructor and read them when putting data on the card.
 */
package app.ui.binding;

import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * Continue-reading card: built by app.adapters2.BindingInflater (kind 1) from views it already
 * looked up. The action button and the inner card are the two extra click targets.
 */
public final class ProgressCardBinding implements ViewBinding {
  public final CardView rootView;

  public final MaterialButton firstAction;

  public final MaterialCardView secondAction;

  public final ShapeableImageView imageView;

  public final LinearProgressIndicator progressView;

  public final TextView subtitleView;

  public final TextView titleView;

  /**
   * Each view is stored unchecked in parameter order; subtitleView and titleView share a type, so
   * passing them swapped would put the title in the subtitle slot without any compile error.
   */
  public ProgressCardBinding(CardView rootView, MaterialButton firstAction,
      MaterialCardView secondAction, ShapeableImageView imageView,
      LinearProgressIndicator progressView, TextView subtitleView, TextView titleView) {
    this.rootView = rootView;
    this.firstAction = firstAction;
    this.secondAction = secondAction;
    this.imageView = imageView;
    this.progressView = progressView;
    this.subtitleView = subtitleView;
    this.titleView = titleView;
  }

  /**
   * Returns the CardView itself rather than a plain View, so callers need no cast.
   */
  @Override
  public final CardView getRoot() {
    return rootView;
  }
}
