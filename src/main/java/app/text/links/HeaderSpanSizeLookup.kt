package app.text.links

import adapters.BaseRecyclerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import lists.ListUtils

open class HeaderSpanSizeLookup(
    val recyclerView: RecyclerView,
    adapter: BaseRecyclerAdapter,
    val fullSpanTypes: IntArray
) : GridLayoutManager.SpanSizeLookup() {
    val adapter: RecyclerView.Adapter<*> = adapter

    init {
        // With both caches on, resetSpanIndexCache must be called whenever item view types change,
        // or the old spans stay in use.
        isSpanIndexCacheEnabled = true
        isSpanGroupIndexCacheEnabled = true
    }

    override fun getSpanSize(position: Int): Int {
        // Positions past itemCount take one column.
        if (position >= adapter.itemCount) {
            return 1
        }

        var spanCount = 1

        (recyclerView.layoutManager as? GridLayoutManager)?.also {
            spanCount = it.spanCount

            // Types listed in fullSpanTypes take one column. All other types take the full span
            // count.
            if (ListUtils.contains(fullSpanTypes, adapter.getItemViewType(position))) {
                spanCount = 1
            }
        }
        
        return spanCount
    }

    fun resetSpanIndexCache() {
        invalidateSpanIndexCache()
        invalidateSpanGroupIndexCache()
    }
}
