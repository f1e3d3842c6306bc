/*
 * Holds a CoordinatorLayout root together with a RecyclerView and a MaterialToolbar in final
 * fields. getRoot returns the root, and there is no inflate method, so the caller supplies all
 * three views.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;

public final class RecyclerToolbarBinding implements ViewBinding {

    @NonNull
    public final CoordinatorLayout rootLayout;

    @NonNull
    public final RecyclerView recyclerList;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Assigns the views without checking them or how they are nested.
     */
    public RecyclerToolbarBinding(
            @NonNull CoordinatorLayout rootLayout,
            @NonNull RecyclerView recyclerList,
            @NonNull MaterialToolbar toolbar) {
        this.rootLayout = rootLayout;
        this.recyclerList = recyclerList;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
