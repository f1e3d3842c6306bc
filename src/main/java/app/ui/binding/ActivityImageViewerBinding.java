/*
 * Holds the image viewer's views in final fields that the constructor sets once from views the
 * caller has already found, and getRoot returns the CoordinatorLayout root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;

/** The image viewer's layout (activity_image_viewer), bound by ImageViewerActivity.onCreate. */
public final class ActivityImageViewerBinding implements ViewBinding {
  public final CoordinatorLayout rootView;

  public final MaterialButton backButton;

  public final TextView textView;

  public final ViewPager pager;

  public ActivityImageViewerBinding(CoordinatorLayout rootView, MaterialButton backButton, TextView textView, ViewPager pager) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.textView = textView;
    this.pager = pager;
  }

  /**
   * getRoot narrows ViewBinding's View return type to CoordinatorLayout, so callers get the root
   * without a cast.
   */
  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }
}
