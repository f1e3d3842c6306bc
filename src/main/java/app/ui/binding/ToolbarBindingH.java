package app.ui.binding;

import android.view.View;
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
 * Binding of a CoordinatorLayout screen with a toolbar (back, search and sort buttons, a title and
 * a search card) over a RecyclerView in a SwipeRefreshLayout. The screen that inflates the layout
 * looks the views up and hands them to the constructor.
 */
public final class ToolbarBindingH implements ViewBinding {

    public final CoordinatorLayout rootView;
    public final MaterialButton buttonBack;
    public final MaterialButton buttonSearch;
    public final MaterialButton buttonSort;
    public final MaterialCardView cardViewSearch;
    public final RecyclerView recyclerView;
    public final LibSearchView searchView;
    public final SwipeRefreshLayout swipeRefresh;
    public final TextView textViewTitle;
    public final MaterialToolbar toolbar;

    public ToolbarBindingH(CoordinatorLayout rootView, MaterialButton buttonBack, MaterialButton buttonSearch,
            MaterialButton buttonSort, MaterialCardView cardViewSearch, RecyclerView recyclerView,
            LibSearchView searchView, SwipeRefreshLayout swipeRefresh, TextView textViewTitle,
            MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.buttonBack = buttonBack;
        this.buttonSearch = buttonSearch;
        this.buttonSort = buttonSort;
        this.cardViewSearch = cardViewSearch;
        this.recyclerView = recyclerView;
        this.searchView = searchView;
        this.swipeRefresh = swipeRefresh;
        this.textViewTitle = textViewTitle;
        this.toolbar = toolbar;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
