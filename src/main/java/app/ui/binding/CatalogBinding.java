/*
 * Holds the catalog screen's eight views in final fields, set once by the constructor from views
 * the screen passes in. Nothing is looked up or null-checked here, and getRoot returns the
 * CoordinatorLayout root typed as such.
 */
package app.ui.binding;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import ru.zenvavo.ui.widgets.LibAppBarLayout;

/**
 * The catalog screen (app.catalog.CatalogFragment): its layout is reached only through NPFog, so
 * the screen looks its views up and hands them in.
 */
public final class CatalogBinding implements ViewBinding {
    public final CoordinatorLayout root;
    public final LibAppBarLayout appBar;
    public final MaterialButton buttonFilter;
    public final MaterialButton buttonSort;
    public final CircularProgressIndicator progressBar;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefresh;
    public final MaterialToolbar toolbar;

    /**
     * Arguments bind to fields by position. buttonFilter and buttonSort are both MaterialButtons,
     * so swapping them still compiles and binds the wrong button; each of the other views has a
     * type of its own.
     */
    public CatalogBinding(CoordinatorLayout root, LibAppBarLayout appBar, MaterialButton buttonFilter,
            MaterialButton buttonSort, CircularProgressIndicator progressBar, RecyclerView recyclerView,
            SwipeRefreshLayout swipeRefresh, MaterialToolbar toolbar) {
        this.root = root;
        this.appBar = appBar;
        this.buttonFilter = buttonFilter;
        this.buttonSort = buttonSort;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
        this.toolbar = toolbar;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }
}
