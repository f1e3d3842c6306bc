/*
 * Holds the views of a list screen: a toolbar, a list under pull-to-refresh and a bottom page bar
 * with previous and next buttons and a page text. All views are passed in already found, and
 * getRoot returns the CoordinatorLayout root. No inflation or lookup happens here, so a null
 * argument is stored and fails only when that field is used.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

/**
 * A user's comments list (layout_toolbar_b): a toolbar with a button bar, the paged list under
 * pull-to-refresh, and the bottom bar that steps through pages. MediaFragment looks up its views.
 */
public final class LayoutToolbarBindingB implements ViewBinding {
    public final CoordinatorLayout root;
    public final MaterialButton btnBottomNext;
    public final MaterialButton btnBottomPrev;
    public final LinearLayout layoutBottom;
    public final LinearLayout layoutPage;
    public final LinearLayout badgeContainer;
    public final LinearLayout btnBarContainer;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefresh;
    public final TextView txtBottomPage;
    public final MaterialToolbar toolbar;

    /**
     * Four LinearLayout parameters come in a row, and the two bottom buttons share a type, so a
     * swapped argument still compiles and binds the wrong view, for example next and previous
     * trading places.
     */
    public LayoutToolbarBindingB(CoordinatorLayout root, MaterialButton btnBottomNext, MaterialButton btnBottomPrev,
                                 LinearLayout layoutBottom, LinearLayout layoutPage, LinearLayout badgeContainer,
                                 LinearLayout btnBarContainer, RecyclerView recyclerView,
                                 SwipeRefreshLayout swipeRefresh, TextView txtBottomPage, MaterialToolbar toolbar) {
        this.root = root;
        this.btnBottomNext = btnBottomNext;
        this.btnBottomPrev = btnBottomPrev;
        this.layoutBottom = layoutBottom;
        this.layoutPage = layoutPage;
        this.badgeContainer = badgeContainer;
        this.btnBarContainer = btnBarContainer;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
        this.txtBottomPage = txtBottomPage;
        this.toolbar = toolbar;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }
}
