/*
 * Sets grid span sizes so that adapter items of the listed view types fill a whole row and every
 * other item takes one span.
 */
package app.text.links

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

open class HeaderSpanSizeLookup(
    val recyclerView: RecyclerView,
    adapter: RecyclerView.Adapter<*>,
    val fullSpanTypes: IntArray
) : GridLayoutManager.SpanSizeLookup() {
    val adapter: RecyclerView.Adapter<*> = adapter

    init {
        // Both caches stay on, so resetSpanIndexCache must run whenever item types or counts
        // change.
        isSpanIndexCacheEnabled = true
        isSpanGroupIndexCacheEnabled = true
    }

    override fun getSpanSize(position: Int): Int {
        // Positions past the adapter's end get one span instead of a type lookup.
        if (position >= adapter.itemCount) {
            return 1
        }

        var spanCount = 1

        (recyclerView.layoutManager as? GridLayoutManager)?.also {
            spanCount = it.spanCount

            // Only types listed in fullSpanTypes take the full span
            // count.
            if (adapter.getItemViewType(position) !in fullSpanTypes) {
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
