/*
 * Holds the reader screen's views for one inflated layout: the constructor takes the bars,
 * containers and cover image from its caller, finds the loading image itself under the root, and
 * getRoot hands back the root to be shown.
 */
package ru.zenvavo.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

import ru.zenvavo.ui.reader.widgets.ReaderAppBar;
import ru.zenvavo.ui.reader.widgets.ReaderBottomBar;

/** The reader screen's views (layout 2131558433), as ReaderActivity looks them up. */
public final class ActivityReaderBinding implements ViewBinding {
  public final ConstraintLayout root;
  public final ReaderAppBar appBar;
  public final ReaderBottomBar bottomBar;
  /** The bottom bar under the name that the webtoon's scroll (ScrollListener 1) gives it. */
  public final ReaderBottomBar controls;
  public final FragmentContainerView fragmentContainerView;
  public final FragmentContainerView secondaryContainerView;
  public final ShapeableImageView imageView;
  /** Shown while the reader loads (ReaderActivity.setLoading). */
  public final ImageView imageViewLoading;

  public ActivityReaderBinding(ConstraintLayout root, ReaderAppBar appBar, ReaderBottomBar bottomBar,
      FragmentContainerView fragmentContainerView, FragmentContainerView secondaryContainerView,
      ShapeableImageView imageView) {
    this.root = root;
    this.appBar = appBar;
    this.bottomBar = bottomBar;
    // controls is not a separate view: it is the same object as bottomBar under a second name.
    this.controls = bottomBar;
    this.fragmentContainerView = fragmentContainerView;
    this.secondaryContainerView = secondaryContainerView;
    this.imageView = imageView;
    // Looked up by id under root rather than passed in; findViewById gives null when no such view
    // is there.
    this.imageViewLoading = root.findViewById(ru.zenvavo.R.id.reader_loading);
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }
}
