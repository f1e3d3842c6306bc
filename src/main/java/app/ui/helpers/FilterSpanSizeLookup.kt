/*
 * Decides how many grid columns each row of the filter results list takes, on top of
 * HeaderSpanSizeLookup. An expanded FilterItem row fills the whole row, and other rows depend on
 * their view type.
 */
package app.ui.helpers

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.text.links.HeaderSpanSizeLookup
import catalog.model.FilterItem
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter

class FilterSpanSizeLookup(recyclerView: RecyclerView,
adapter: AsyncListDifferDelegationAdapter<*>,
vararg viewTypes: Int
) : HeaderSpanSizeLookup(
    recyclerView, adapter, viewTypes
) {
    override fun getSpanSize(position: Int): Int {
        val listAdapter = adapter
        // Positions past the adapter's end get one span, as do layouts that are not grids.
        if (position >= listAdapter.itemCount) {
            return 1
        }

        val layoutManager = recyclerView.layoutManager
        val gridLayout = if (layoutManager is GridLayoutManager) layoutManager as GridLayoutManager else null
        if (gridLayout == null) {
            return 1
        }

        val spans = gridLayout.spanCount
        val filtersAdapter = listAdapter as AsyncListDifferDelegationAdapter<*>
        val items = filtersAdapter.items
        val element = items.getOrNull(position)
        // With a span count of 3, an expanded FilterItem returns 3.
        return if (element is FilterItem && element.expanded) {
            spans
        } else {
            // The listed view types take a single span, all others fill the row.
            val viewType = listAdapter.getItemViewType(position)
            if (viewType in fullSpanTypes) 1 else spans
        }
    }
}
