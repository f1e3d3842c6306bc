/*
 * Holds a FrameLayout root and a TabLayout passed in by the caller. There is no inflate method, so
 * the caller must find the tabs view itself; getRoot returns the root unchanged.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBinding;

public final class TabBarBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final TabLayout tabs;

  public TabBarBinding(FrameLayout rootView, TabLayout tabs) {
    this.rootView = rootView;
    this.tabs = tabs;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
