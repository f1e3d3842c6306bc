package app.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.items.CountItem
import app.ui.binding.ToolbarBindingL

class ScrollToTopListener(
    private val viewModel: MediaListFragment,
    private val binding: ToolbarBindingL,
) : RecyclerView.OnScrollListener() {

    /**
     * The up button shows only when the item at position r1() is a CountItem with a count above 1.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val position = layoutManager.r1()
        val collection = viewModel.adapter.items
        // getOrNull turns an out-of-range position into null, which counts as no match.
        val item = collection.getOrNull(position)
        if (item is CountItem && item.count > 1) {
            binding.buttonUp.show(true)
        } else if (binding.buttonUp.visibility == View.VISIBLE) {
            binding.buttonUp.hide(true)
        }
    }
}
