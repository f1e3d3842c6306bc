/*
 * Groups ten views of one card into final fields set once by the constructor; getRoot returns the
 * MaterialCardView so a list can attach the whole card.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/** Binding of a reviews-list media card; built by reviews.adapter.ViewBindingFactory, which looks the views up. */
public final class MediaItemBinding implements ViewBinding {
  public final MaterialCardView rootView;

  public final ImageView background;

  public final ImageView bg;

  public final TextView position;

  public final TextView icon;

  public final TextView ads;

  public final TextView description;

  public final TextView path;

  public final TextView deviceIdentifier;

  public final TextView user;

  /**
   * Assigns each view in parameter order with no null check; eight of the arguments share the
   * TextView or ImageView type, so the compiler cannot catch a pair passed in the wrong slot.
   */
  public MediaItemBinding(MaterialCardView rootView, ImageView background, ImageView bg, TextView position,
      TextView icon, TextView ads, TextView description, TextView path, TextView deviceIdentifier, TextView user) {
    this.rootView = rootView;
    this.background = background;
    this.bg = bg;
    this.position = position;
    this.icon = icon;
    this.ads = ads;
    this.description = description;
    this.path = path;
    this.deviceIdentifier = deviceIdentifier;
    this.user = user;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
