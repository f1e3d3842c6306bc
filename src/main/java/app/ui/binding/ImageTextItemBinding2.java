/*
 * Holds a LinearLayout root with an icon and a label. There is no inflate method, so callers find
 * both children themselves and pass them in; getRoot returns the root unchanged.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class ImageTextItemBinding2 implements ViewBinding {
  public final LinearLayout rootView;

  public final ImageView icon;

  public final TextView label;

  public ImageTextItemBinding2(LinearLayout rootView, ImageView icon,
      TextView label) {
    this.rootView = rootView;
    this.icon = icon;
    this.label = label;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
