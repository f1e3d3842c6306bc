/*
 * Holds a LinearLayout root, a second LinearLayout and a label, all supplied to the constructor.
 * There is no inflate method, so nothing here checks that the views are present or related.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class TwoPanelBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final LinearLayout secondaryLayout;

  public final TextView label;

  public TwoPanelBinding(LinearLayout rootView,
      LinearLayout secondaryLayout, TextView label) {
    this.rootView = rootView;
    this.secondaryLayout = secondaryLayout;
    this.label = label;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
