package app.runtime

import app.favorites.ui.FavouritesFragment
import app.ui.binding.SearchTabsBinding
import androidx.appcompat.widget.SearchView
import app.binding.FilterListBinding
import app.people.SearchableListFragment
import app.listing.UserListFragment
import app.ui.binding.FragmentBinding
import app.ui.binding.AppBarBinding
import app.ignore.IgnoreListFragment
import app.ui.binding.ReaderBinding
import app.ui.helpers.FilterListFragment
import ui.search.CatalogFragment
import collections.ui.CollectionsTabsFragment

/**
 * The query listener of a list screen's search field, selected by [kind] (3: a user's collections,
 * [CollectionsTabsFragment]; 4: the favourites, [FavouritesFragment]; 6: a filter group's list,
 * [FilterListFragment], which shows the group's filters whose name holds the query; 7: the people lists of
 * [SearchableListFragment]; 8: the teams list, [CatalogFragment], which ignores a query shorter
 * than 3 characters; 9: the users list, [UserListFragment]; 22: the ignore list, [IgnoreListFragment]): each change hands the query to the screen's view model, an empty one as null
 * (which clears the search); submitting also takes the focus off the field.
 */
class HtmlCleaner(private val screen: Any, private val kind: Int, private val binding: Any) : SearchView.OnQueryTextListener {

    override fun onQueryTextChange(newText: String): Boolean {
        setQuery(newText)
        return false
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        setQuery(query)
        when (binding) {
            is FragmentBinding -> binding.searchView
            is SearchTabsBinding -> binding.searchView
            is FilterListBinding -> binding.searchView
            is AppBarBinding -> binding.searchView
            else -> (binding as ReaderBinding).searchView
        }.clearFocus()
        return false
    }

    private fun setQuery(text: String) {
        val query = text.ifEmpty { null }
        when (kind) {
            3 -> (screen as CollectionsTabsFragment).viewModel.setSearchQuery(query)
            4 -> (screen as FavouritesFragment).viewModel.setSearchQuery(query)
            6 -> FilterListFragment.applySearchQuery(screen as FilterListFragment, text)
            7 -> (screen as SearchableListFragment<*>).viewModel().setQuery(query)
            8 -> if (text.length >= 3 || query == null) (screen as CatalogFragment).viewModel.setQuery(query)
            9 -> (screen as UserListFragment).viewModel.setQuery(query)
            22 -> (screen as IgnoreListFragment).viewModel.onQueryChanged(query)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
