package app.binding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import ru.zenvavo.ui.widgets.LibSearchView;

/**
 * A filter group's list in the filter sheet (app.ui.helpers.FilterListFragment): its layout is
 * reached only through NPFog, so the list looks its views up and hands them in.
 */
public final class FilterListBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final MaterialButton buttonApply;
    public final RecyclerView recyclerView;
    public final LibSearchView searchView;

    public FilterListBinding(ConstraintLayout root, MaterialButton buttonApply, RecyclerView recyclerView,
            LibSearchView searchView) {
        this.root = root;
        this.buttonApply = buttonApply;
        this.recyclerView = recyclerView;
        this.searchView = searchView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
