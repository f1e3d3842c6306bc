/*
 * Inflates the reader_list layout and checks that nine required views exist before any binding is
 * made: inflate looks them up in a fixed order, stops at the first one it cannot find and throws
 * with that view's resource name. Only when every lookup succeeds does it pass them to the
 * constructor, whose final fields then give the caller typed access to the header, search
 * controls, refresh wrapper and list.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import ru.zenvavo.R;
import ru.zenvavo.ui.widgets.LibSearchView;

/** A refreshable list under a title bar whose search card replaces the title while searching. */
public final class ReaderBinding implements ViewBinding {
    public final CoordinatorLayout root;

    public final LinearLayout headerLayout;

    public final LinearLayout toolbarContainer;

    public final MaterialButton buttonBack;

    public final TextView textViewTitle;

    public final MaterialCardView cardViewSearch;

    public final LibSearchView searchView;

    public final MaterialButton buttonSearch;

    public final SwipeRefreshLayout swipeRefresh;

    public final RecyclerView recyclerView;

    /**
     * The public constructor stores its arguments as given, so code that finds the views another
     * way can build the binding without the checks inflate performs.
     */
    public ReaderBinding(CoordinatorLayout root, LinearLayout headerLayout, LinearLayout toolbarContainer,
                         MaterialButton buttonBack, TextView textViewTitle, MaterialCardView cardViewSearch,
                         LibSearchView searchView, MaterialButton buttonSearch, SwipeRefreshLayout swipeRefresh,
                         RecyclerView recyclerView) {
        this.root = root;
        this.headerLayout = headerLayout;
        this.toolbarContainer = toolbarContainer;
        this.buttonBack = buttonBack;
        this.textViewTitle = textViewTitle;
        this.cardViewSearch = cardViewSearch;
        this.searchView = searchView;
        this.buttonSearch = buttonSearch;
        this.swipeRefresh = swipeRefresh;
        this.recyclerView = recyclerView;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }

    /**
     * The parent lends layout parameters only; the inflated root is not attached, so the caller
     * must add getRoot to a container.
     */
    public static ReaderBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.reader_list, parent, false);
        // id always holds the id of the lookup being tried, because each branch reassigns it just
        // before its lookup, so when a lookup fails it still names that view for the exception
        // below.
        int id = R.id.headerLayout;
        LinearLayout headerLayout = ViewBindings.findChildViewById(view, id);
        // Each null test guards one lookup and the next lookup runs only inside it, so the first
        // missing view skips every later one and falls through to the throw; for example, if
        // buttonBack is absent, id is left as R.id.buttonBack and textViewTitle is never searched.
        if (headerLayout != null) {
            id = R.id.toolbarContainer;
            LinearLayout toolbarContainer = ViewBindings.findChildViewById(view, id);
            if (toolbarContainer != null) {
                id = R.id.buttonBack;
                MaterialButton buttonBack = ViewBindings.findChildViewById(view, id);
                if (buttonBack != null) {
                    id = R.id.textViewTitle;
                    TextView textViewTitle = ViewBindings.findChildViewById(view, id);
                    if (textViewTitle != null) {
                        id = R.id.cardViewSearch;
                        MaterialCardView cardViewSearch = ViewBindings.findChildViewById(view, id);
                        if (cardViewSearch != null) {
                            id = R.id.searchView;
                            LibSearchView searchView = ViewBindings.findChildViewById(view, id);
                            if (searchView != null) {
                                id = R.id.buttonSearch;
                                MaterialButton buttonSearch = ViewBindings.findChildViewById(view, id);
                                if (buttonSearch != null) {
                                    id = R.id.swipeRefresh;
                                    SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(view, id);
                                    if (swipeRefresh != null) {
                                        id = R.id.recyclerView;
                                        RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
                                        if (recyclerView != null) {
                                            // Reached only when all nine views were found; the
                                            // root cast throws ClassCastException if the layout's
                                            // top view is not a CoordinatorLayout.
                                            return new ReaderBinding((CoordinatorLayout) view, headerLayout,
                                                    toolbarContainer, buttonBack, textViewTitle, cardViewSearch,
                                                    searchView, buttonSearch, swipeRefresh, recyclerView);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the failing id into its full resource name, such as one ending in
        // id/buttonBack, so the message points at the view the layout lacks.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
