/*
 * Asks the search view model for another page whenever the endless-scroll base reports that the
 * list end is reached, reusing the current query text and the selected tab.
 */
package app.ui.search

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.recycler.EndlessScrollListener
import app.ui.binding.SearchBinding

class SearchScrollListener(private val owner: SearchFragment,
                           private val binding: SearchBinding, layoutmanager: RecyclerView.LayoutManager?)
    : EndlessScrollListener(layoutmanager as LinearLayoutManager) {
    override fun onLoadMore(v: Int, v2: Int) {
        val viewmodel = owner.viewModel
        val query = binding.searchView.query.toString()
        val position = binding.tabLayout.selectedTabPosition
        // The cast throws if loadingFlow holds anything but a Boolean; a false value ends the call
        // without loading.
        if (viewmodel.loadingFlow.value as Boolean) {
            // On the first tab nothing more is loaded while the type is MEDIA
            if (position > 0 || viewmodel.type !== MediaType.MEDIA) {
                viewmodel.startSearch(query, position, true)
            } else return
        } else return
    }
}
