package app.search

import androidx.appcompat.widget.SearchView
import app.downloads2.DownloadsFragment
import delegates.DelegateViewHolder

/**
 * The query listener of a search card row in the download list: a submitted query filters the
 * list ("" clears the filter), and typing alone changes nothing.
 */
class SearchViewListener(val holder: DelegateViewHolder, val owner: DownloadsFragment) : SearchView.OnQueryTextListener {

    override fun onQueryTextSubmit(query: String): Boolean {
        owner.viewModel.setSearchQuery(query.ifEmpty { null })
        return true
    }

    override fun onQueryTextChange(newText: String): Boolean = false
}
