/*
 * Holds the feed screen's root, scroll-up button, a LinearLayout held as fab, the list, its
 * refresh layout and the toolbar in final fields set once by the constructor. There is no inflate
 * here, so the views come from the screen and are stored without null or type checks.
 */
package app.ui.binding;

import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;

import ru.zenvavo.ui.widgets.LibFloatingActionButton;

/**
 * The home feed's screen (MediaListFragment): its layout is reached only through NPFog, so the
 * screen looks its views up and hands them in.
 */
public final class ToolbarBindingL implements ViewBinding {
    public final CoordinatorLayout root;
    public final LibFloatingActionButton buttonUp;
    public final LinearLayout fab;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefresh;
    public final MaterialToolbar toolbar;

    public ToolbarBindingL(CoordinatorLayout root, LibFloatingActionButton buttonUp, LinearLayout fab,
            RecyclerView recyclerView, SwipeRefreshLayout swipeRefresh, MaterialToolbar toolbar) {
        this.root = root;
        this.buttonUp = buttonUp;
        this.fab = fab;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
        this.toolbar = toolbar;
    }

    /**
     * Returns the CoordinatorLayout type itself, so callers need no cast to use layout-specific
     * methods.
     */
    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }
}
