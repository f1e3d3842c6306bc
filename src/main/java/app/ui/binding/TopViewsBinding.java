/*
 * Groups the root LinearLayout of the top-views section with its two buttons, info layout and
 * section view, all supplied by the caller; getRoot hands back that LinearLayout.
 */
package app.ui.binding;

import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import ru.zenvavo.ui.widgets.TopViewsSectionView;

/**
 * Top-views section: built by app.adapters2.BindingInflater (kind 9) from views it already
 * looked up.
 */
public final class TopViewsBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final MaterialButton buttonFilter;

  public final MaterialButton buttonRetry;

  public final ConstraintLayout infoLayout;

  public final TopViewsSectionView topViews;

  /**
   * Fields are assigned in parameter order. The two MaterialButton parameters share a type, so
   * swapping them still compiles.
   */
  public TopViewsBinding(LinearLayout rootView, MaterialButton buttonFilter,
      MaterialButton buttonRetry, ConstraintLayout infoLayout, TopViewsSectionView topViews) {
    this.rootView = rootView;
    this.buttonFilter = buttonFilter;
    this.buttonRetry = buttonRetry;
    this.infoLayout = infoLayout;
    this.topViews = topViews;
  }

  @Override
  public final LinearLayout getRoot() {
    return rootView;
  }
}
