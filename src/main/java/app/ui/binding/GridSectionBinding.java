/*
 * Keeps a NestedScrollView root with a GridLayout and a TextView; the constructor takes the grid
 * before the text, and getRoot returns the scroll view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBinding;

public final class GridSectionBinding implements ViewBinding {
  public final NestedScrollView rootView;

  public final TextView text;

  public final GridLayout grid;

  public GridSectionBinding(NestedScrollView rootView, GridLayout grid, TextView text) {
    this.rootView = rootView;
    this.grid = grid;
    this.text = text;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
