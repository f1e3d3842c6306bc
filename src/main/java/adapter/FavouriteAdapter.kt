package adapter

import app.errors.LibraryView
import app.reader.branches.ColumnBinding
import app.recycler.ItemActionListener
import app.ui.delegates.BindingFactory
import app.ui.delegates.ContentDelegateSet
import app.ui.delegates.ItemBinder
import app.ui.delegates.ItemTypePredicate
import app.ui.delegates.LayoutInflaterFactory

/**
 * A titles grid: the content list's rows with the title cards (MediaItem2) under view type 40,
 * one column each, as the catalog's grid (CatalogLazyProvider) adds them.
 */
open class FavouriteAdapter(callback: LibraryView, listener: ItemActionListener) : ContentDelegateSet(callback, listener) {
    init {
        delegates.addDelegate(
            40, ColumnBinding(LayoutInflaterFactory.inflater0, ItemTypePredicate(0), ItemBinder(callback, 0), BindingFactory.factory0)
        )
    }
}
