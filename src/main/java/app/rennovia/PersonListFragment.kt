package app.rennovia

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import app.people.PeopleListViewModel
import app.people.SearchableListFragment
import app.reader.ui.SpacingDecoration
import app.ui.delegates.ContentDelegateSet
import app.ui.delegates.FavouriteBinder
import ru.zenvavo.ui.preview.person.ExtendedPerson

/**
 * A one-column people list ([SearchableListFragment]) whose subclass gives its parts as
 * properties: its [adapter], the [itemSpacing] between rows and the title [layoutRes]; a row's
 * subscribe button comes to [onFavouriteClick], and [setUpContent] runs once the list is set up.
 */
abstract class PersonListFragment<VM : PeopleListViewModel> : SearchableListFragment<VM>() {

    abstract val adapter: ContentDelegateSet

    abstract val itemSpacing: Int

    abstract val layoutRes: Int

    abstract fun getViewModel(): VM

    abstract fun onFavouriteClick(person: ExtendedPerson, loading: MutableLiveData<Boolean>, callback: FavouriteBinder)

    open fun setUpContent(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {}

    override fun titleResId() = layoutRes

    override fun viewModel() = getViewModel()

    override fun createAdapter() = adapter

    /** A column as wide as the screen: setupGrid lays the list out in one column. */
    override fun spanCount() = Int.MAX_VALUE

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        super.onViewInflated(inflater, container, savedInstanceState)
        binding.recyclerView.addItemDecoration(SpacingDecoration().apply { spacing = itemSpacing })
        setUpContent(inflater, container, savedInstanceState)
    }

    @Suppress("UNCHECKED_CAST")
    override fun showPersonDialog(person: ExtendedPerson?, loading: MutableLiveData<*>?, binder: FavouriteBinder?) =
        onFavouriteClick(person!!, loading as MutableLiveData<Boolean>, binder!!)
}
