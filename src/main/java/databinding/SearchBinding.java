/*
 * Inflates toolbar_search, whose top view must be a SearchView. That one view is stored as both
 * root and searchView, so the two fields are the same object.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;

import ru.zenvavo.R;

/** The toolbar's search field: a SearchView that is its own root. */
public final class SearchBinding implements ViewBinding {
    public final SearchView root;

    public final SearchView searchView;

    public SearchBinding(SearchView root, SearchView searchView) {
        this.root = root;
        this.searchView = searchView;
    }

    @Override
    public SearchView getRoot() {
        return root;
    }

    public static SearchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.toolbar_search, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // The cast throws ClassCastException if the layout's top element is not a SearchView.
        SearchView searchView = (SearchView) view;
        return new SearchBinding(searchView, searchView);
    }
}
