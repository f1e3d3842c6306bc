/*
 * Gathers the ignore list screen's nine views into final fields that the constructor assigns once,
 * so the screen reaches its toolbar, search card, swipe-refresh list and title through one object.
 * getRoot returns the CoordinatorLayout root.
 */
package app.ui.binding;

import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import ru.zenvavo.ui.widgets.LibSearchView;

/**
 * The ignore list's screen (app.ignore.IgnoreListFragment): its layout is reached only through
 * NPFog, so the screen looks its views up and hands them in.
 */
public final class AppBarBinding implements ViewBinding {
    public final CoordinatorLayout root;
    public final MaterialButton buttonBack;
    public final MaterialButton buttonSearch;
    public final MaterialCardView cardViewSearch;
    public final RecyclerView recyclerView;
    public final LibSearchView searchView;
    public final SwipeRefreshLayout swipeRefresh;
    public final TextView textViewTitle;
    public final MaterialToolbar toolbar;

    /**
     * Each argument is stored as given, with no null check. buttonBack and buttonSearch share the
     * MaterialButton type, so swapping them still compiles but wires the wrong button.
     */
    public AppBarBinding(CoordinatorLayout root, MaterialButton buttonBack, MaterialButton buttonSearch, MaterialCardView cardViewSearch, RecyclerView recyclerView, LibSearchView searchView, SwipeRefreshLayout swipeRefresh, TextView textViewTitle, MaterialToolbar toolbar) {
        this.root = root;
        this.buttonBack = buttonBack;
        this.buttonSearch = buttonSearch;
        this.cardViewSearch = cardViewSearch;
        this.recyclerView = recyclerView;
        this.searchView = searchView;
        this.swipeRefresh = swipeRefresh;
        this.textViewTitle = textViewTitle;
        this.toolbar = toolbar;
    }

    /**
     * Returns the CoordinatorLayout type instead of plain View, so callers can use the root's
     * coordinator features without a cast.
     */
    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }
}
