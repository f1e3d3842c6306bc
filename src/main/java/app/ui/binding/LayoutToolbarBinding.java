/*
 * Inflates the layout_toolbar layout and checks that each of its five required child views exists
 * before building the binding. The public constructor also lets other code build a binding from
 * views it found itself, skipping those checks. inflate stops at the first missing view and throws
 * a NullPointerException naming that view's resource, so a broken layout fails at once rather than
 * at first use.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

import ru.zenvavo.R;

/**
 * A list under a toolbar in an app bar, with pull-to-refresh; the root takes extra bars on top.
 * layoutToolbarButtons holds the screen's buttons at the toolbar's end.
 */
public final class LayoutToolbarBinding implements ViewBinding {
    public final CoordinatorLayout root;

    public final LinearLayout layoutToolbar;

    public final MaterialToolbar toolbar;

    public final LinearLayout layoutToolbarButtons;

    public final SwipeRefreshLayout swipeRefresh;

    public final RecyclerView recyclerView;

    public LayoutToolbarBinding(CoordinatorLayout root, LinearLayout layoutToolbar, MaterialToolbar toolbar,
                                LinearLayout layoutToolbarButtons, SwipeRefreshLayout swipeRefresh,
                                RecyclerView recyclerView) {
        this.root = root;
        this.layoutToolbar = layoutToolbar;
        this.toolbar = toolbar;
        this.layoutToolbarButtons = layoutToolbarButtons;
        this.swipeRefresh = swipeRefresh;
        this.recyclerView = recyclerView;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }

    /**
     * attachToRoot is false and this method never adds the view, so parent only supplies layout
     * parameters and the caller must add getRoot() to a parent itself.
     */
    public static LayoutToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_toolbar, parent, false);
        // id always holds the id currently being looked up, so a failed lookup leaves its own id
        // for the exception below. Each nested check runs only after the previous view was found:
        // a missing swipeRefresh, for example, leaves id at R.id.swipeRefresh, and recyclerView is
        // never searched.
        int id = R.id.layoutToolbar;
        LinearLayout layoutToolbar = ViewBindings.findChildViewById(view, id);
        if (layoutToolbar != null) {
            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(view, id);
            if (toolbar != null) {
                id = R.id.layoutToolbarButtons;
                LinearLayout layoutToolbarButtons = ViewBindings.findChildViewById(view, id);
                if (layoutToolbarButtons != null) {
                id = R.id.swipeRefresh;
                SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(view, id);
                if (swipeRefresh != null) {
                    id = R.id.recyclerView;
                    RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
                    if (recyclerView != null) {
                        // The cast throws ClassCastException if the layout's root is not a
                        // CoordinatorLayout.
                        return new LayoutToolbarBinding((CoordinatorLayout) view, layoutToolbar, toolbar,
                                layoutToolbarButtons, swipeRefresh, recyclerView);
                    }
                }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the numeric id into
        // its readable package:type/name form for the message.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
