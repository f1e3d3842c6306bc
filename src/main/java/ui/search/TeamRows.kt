package ui.search

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.errors.LibraryView
import app.reader.branches.ColumnBinding
import app.reader.ui.SpacingDecoration
import app.recycler.RecyclerUtils
import app.ui.delegates.BindingFactory
import app.ui.delegates.ItemBinder
import app.ui.delegates.ItemTypePredicate
import app.ui.delegates.LayoutInflaterFactory

/** The teams list's row: a team (ItemTypePredicate 9) in an avatar row that opens the team through [callback]. */
fun teamAdapterDelegate(callback: LibraryView) = ColumnBinding(
    LayoutInflaterFactory.inflater9,
    ItemTypePredicate(9),
    ItemBinder(callback, 4),
    BindingFactory.factory9
)

/** Lays the list out in one column whose full-width rows [spanSizeLookup] names, [spacing] px apart. */
fun RecyclerView.setItemSpacingDp(spacing: Int, spanSizeLookup: GridLayoutManager.SpanSizeLookup) {
    RecyclerUtils.setupGrid(this, Int.MAX_VALUE, spanSizeLookup)
    addItemDecoration(SpacingDecoration().apply { this.spacing = spacing })
}
