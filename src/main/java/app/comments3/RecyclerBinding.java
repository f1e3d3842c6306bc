/*
 * A holder that keeps a list adapter, a RecyclerView, a LibLinearLayoutManager and a long id
 * together as one value. Every field is final and set once by the constructor, and the class has
 * no behavior of its own.
 */
package app.comments3;

import androidx.recyclerview.widget.RecyclerView;
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter;
import ru.zenvavo.ui.widgets.LibLinearLayoutManager;

public final class RecyclerBinding {
    public final AsyncListDifferDelegationAdapter<?> binding;
    public final RecyclerView recyclerView;
    public final LibLinearLayoutManager layoutManager;
    public final long itemId;

    public RecyclerBinding(long id, RecyclerView recyclerView, AsyncListDifferDelegationAdapter<?> binding, LibLinearLayoutManager layoutManager) {
        this.binding = binding;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.itemId = id;
    }
}
