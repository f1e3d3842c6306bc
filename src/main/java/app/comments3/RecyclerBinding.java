package app.comments3;

import androidx.recyclerview.widget.RecyclerView;
import app.adapter.ListAdapter;
import ru.zenvavo.ui.widgets.LibLinearLayoutManager;

/**
 * Holds one list's adapter, view and layout manager with its id; every field is fixed at
 * construction.
 */
public final class RecyclerBinding {
    public final ListAdapter binding;
    public final RecyclerView recyclerView;
    public final LibLinearLayoutManager layoutManager;
    public final long itemId;

    public RecyclerBinding(long id, RecyclerView recyclerView, ListAdapter binding, LibLinearLayoutManager layoutManager) {
        this.binding = binding;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.itemId = id;
    }
}
