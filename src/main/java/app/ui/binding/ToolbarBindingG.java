/*
 * Binds a list screen's root, toolbar, filter and create buttons, refresh layout and list. inflate
 * builds toolbar_g detached from its parent and never attaches it, leaving that to the caller. It
 * then checks the five children in a nested chain and returns a binding only if all of them exist.
 * The constructor stores references unchecked, for callers that already hold the views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import ru.zenvavo.R;

/** A refreshable list under a toolbar that holds a filter and a create button. */
public final class ToolbarBindingG implements ViewBinding {
    public final CoordinatorLayout root;

    public final MaterialToolbar toolbar;

    public final MaterialButton buttonFilter;

    public final MaterialButton buttonCreate;

    public final SwipeRefreshLayout swipeRefresh;

    public final RecyclerView recyclerView;

    public ToolbarBindingG(CoordinatorLayout root, MaterialToolbar toolbar, MaterialButton buttonFilter,
                           MaterialButton buttonCreate, SwipeRefreshLayout swipeRefresh, RecyclerView recyclerView) {
        this.root = root;
        this.toolbar = toolbar;
        this.buttonFilter = buttonFilter;
        this.buttonCreate = buttonCreate;
        this.swipeRefresh = swipeRefresh;
        this.recyclerView = recyclerView;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }

    public static ToolbarBindingG inflate(LayoutInflater inflater, ViewGroup parent) {
        // attachToParent is fixed to false, so parent is never modified; when non-null, the
        // inflater uses it only to build the root's layout parameters.
        View view = inflater.inflate(R.layout.toolbar_g, parent, false);
        // id is reassigned before each lookup, so at the throw it names the first missing view.
        // For example, if the toolbar and filter button are present but the create button is not,
        // the message names buttonCreate and the last two views are never looked up.
        int id = R.id.toolbar;
        MaterialToolbar toolbar = ViewBindings.findChildViewById(view, id);
        if (toolbar != null) {
            id = R.id.buttonFilter;
            MaterialButton buttonFilter = ViewBindings.findChildViewById(view, id);
            if (buttonFilter != null) {
                id = R.id.buttonCreate;
                MaterialButton buttonCreate = ViewBindings.findChildViewById(view, id);
                if (buttonCreate != null) {
                    id = R.id.swipeRefresh;
                    SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(view, id);
                    if (swipeRefresh != null) {
                        id = R.id.recyclerView;
                        RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
                        if (recyclerView != null) {
                            // The root is cast to CoordinatorLayout, so a layout with another root
                            // type fails here with ClassCastException.
                            return new ToolbarBindingG((CoordinatorLayout) view, toolbar, buttonFilter, buttonCreate,
                                    swipeRefresh, recyclerView);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
