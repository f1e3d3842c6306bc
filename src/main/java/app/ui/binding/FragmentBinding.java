/*
 * Inflates the user_list layout and keeps typed references to its views, so a screen reads them by
 * field instead of repeating lookups. The constructor is private, so the static inflate is the
 * only way to get a binding. inflate builds the view unattached and adds it to the parent itself
 * only when asked. Each field comes from findViewById on the inflated root, so a view missing from
 * the layout leaves its field null rather than failing here.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

import ru.zenvavo.R;
import androidx.appcompat.widget.SearchView;

/** The users list: a title bar with its search card and actions, the tabs, and a refreshable list. */
public final class FragmentBinding implements ViewBinding {
    public final CoordinatorLayout root;
    public final LinearLayout toolbar;
    public final MaterialButton buttonBack;
    public final TextView textViewTitle;
    public final LinearLayout layoutActions;
    public final MaterialCardView cardViewSearch;
    public final SearchView searchView;
    public final MaterialButton buttonSearch;
    public final TabLayout tabLayout;
    public final View viewTab;
    public final SwipeRefreshLayout swipeRefresh;
    public final RecyclerView recyclerView;

    /**
     * The cast throws ClassCastException if the layout's root is not a CoordinatorLayout; each
     * findViewById searches the root and all its descendants.
     */
    private FragmentBinding(View view) {
        root = (CoordinatorLayout) view;
        toolbar = view.findViewById(R.id.toolbar);
        buttonBack = view.findViewById(R.id.buttonBack);
        textViewTitle = view.findViewById(R.id.textViewTitle);
        layoutActions = view.findViewById(R.id.layoutActions);
        cardViewSearch = view.findViewById(R.id.cardViewSearch);
        searchView = view.findViewById(R.id.searchView);
        buttonSearch = view.findViewById(R.id.buttonSearch);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewTab = view.findViewById(R.id.viewTab);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }

    public static FragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // With attachToRoot false, inflate returns the layout's own root and not the parent, so
        // the binding always wraps the new view. The parent, when given, only supplies layout
        // parameters.
        View view = inflater.inflate(R.layout.user_list, parent, false);
        // parent is used directly only here, so it may be null when attach is false; with attach
        // true a null parent makes addView throw NullPointerException.
        if (attach) {
            parent.addView(view);
        }
        return new FragmentBinding(view);
    }
}
