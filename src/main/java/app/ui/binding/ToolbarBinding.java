package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/** A screen under a toolbar with a title and a loading indicator; the root is a CoordinatorLayout. */
public final class ToolbarBinding implements ViewBinding {
    public final CoordinatorLayout rootView;

    public final CircularProgressIndicator progressBar;

    public final TextView titleText;

    public final MaterialToolbar toolbar;

    public ToolbarBinding(CoordinatorLayout rootView, CircularProgressIndicator progressBar,
                          TextView titleText, MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.titleText = titleText;
        this.toolbar = toolbar;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
