/*
 * Holds the search screen's root, list, search field, tabs and toolbar as final fields, set once
 * by the constructor from views the caller has already found. There is no inflate here, so nothing
 * checks that a view is present or of the right type.
 */
package app.ui.binding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

import ru.zenvavo.ui.widgets.LibSearchView;

/**
 * The search screen's views, as SearchFragment looks them up (its layout is reached only through
 * NPFog).
 */
public final class SearchBinding implements ViewBinding {

    public final CoordinatorLayout root;

    public final RecyclerView recycler;

    public final LibSearchView searchView;

    public final TabLayout tabLayout;

    public final MaterialToolbar toolbar;

    public SearchBinding(CoordinatorLayout root, RecyclerView recycler, LibSearchView searchView,
            TabLayout tabLayout, MaterialToolbar toolbar) {
        this.root = root;
        this.recycler = recycler;
        this.searchView = searchView;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
