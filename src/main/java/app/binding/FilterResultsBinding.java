package app.binding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * The filter sheet's first page (app.ui.helpers.FilterResultsFragment): its layout is reached
 * only through NPFog, so the page looks its views up and hands them in.
 */
public final class FilterResultsBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final MaterialButton buttonApply;
    public final MaterialButton buttonReset;
    public final RecyclerView recyclerView;

    public FilterResultsBinding(ConstraintLayout root, MaterialButton buttonApply, MaterialButton buttonReset,
            RecyclerView recyclerView) {
        this.root = root;
        this.buttonApply = buttonApply;
        this.buttonReset = buttonReset;
        this.recyclerView = recyclerView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
