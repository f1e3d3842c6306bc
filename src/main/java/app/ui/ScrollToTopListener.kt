package app.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ToolbarBindingL
import ru.zenvavo.ui.home.model.ContinueItem

class ScrollToTopListener(
    private val viewModel: MediaListFragment,
    private val binding: ToolbarBindingL,
) : RecyclerView.OnScrollListener() {

    /**
     * The up button shows only when the item at position r1() is a latest update loaded with a page after the first.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val position = layoutManager.findFirstVisibleItemPosition()
        val collection = viewModel.adapter.items
        // getOrNull turns an out-of-range position into null, which counts as no match.
        val item = collection.getOrNull(position)
        if (item is ContinueItem && item.listPage > 1) {
            binding.buttonUp.show()
        } else if (binding.buttonUp.visibility == View.VISIBLE) {
            binding.buttonUp.hide()
        }
    }
}
