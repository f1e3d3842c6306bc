/*
 * Wraps the list layout, whose root is the SwipeRefreshLayout, together with the RecyclerView
 * found inside it. The two-argument inflate forwards with attachToParent false. The three-argument
 * one checks that the RecyclerView exists and, if it is missing, throws a NullPointerException
 * naming its resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenvavo.R;

/**
 * The binding of layout/list.xml (a view binding's class is named after its layout): a list that
 * is pulled to refresh, as BaseListFragment and the list tabs use it.
 */
public final class ListBinding implements ViewBinding {
    public final SwipeRefreshLayout swipeRefresh;
    public final RecyclerView recyclerView;

    public ListBinding(SwipeRefreshLayout swipeRefresh, RecyclerView recyclerView) {
        this.swipeRefresh = swipeRefresh;
        this.recyclerView = recyclerView;
    }

    @Override
    public SwipeRefreshLayout getRoot() {
        return swipeRefresh;
    }

    public static ListBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return inflate(inflater, parent, false);
    }

    public static ListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.list, parent, attachToParent);
        // When attachToParent is true, LayoutInflater.inflate returns the parent instead of the
        // inflated view, so the new view is taken as the parent's last child, the one just added.
        // Without this step the parent itself would be cast to SwipeRefreshLayout below. In this
        // case the parent must not be null.
        if (attachToParent) {
            view = parent.getChildAt(parent.getChildCount() - 1);
        }
        RecyclerView recyclerView = ViewBindings.findChildViewById(view, R.id.recyclerView);
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.recyclerView));
        }
        // swipeRefresh is the layout's root itself, so the cast throws ClassCastException if that
        // root is not a SwipeRefreshLayout.
        return new ListBinding((SwipeRefreshLayout) view, recyclerView);
    }
}
