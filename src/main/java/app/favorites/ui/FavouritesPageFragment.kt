package app.favorites.ui

import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelStoreOwner
import app.pages.BaseListFragment
import app.text.links.HeaderSpanSizeLookup
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import app.list.items.ListEntry

class FavouritesPageFragment : BaseListFragment<FavoritesViewModel, ListEntry>() {

    // Shares the view model of the parent favourites fragment
    // Source 3 makes FavouritesFactory return requireParentFragment(), so the store owner is the
    // parent fragment.
    val viewModel: FavoritesViewModel by viewModels(ownerProducer = { FavouritesFactory(this, 3).invoke() as ViewModelStoreOwner })

    /**
     * Built once per page instance, on first access.
     */
    val itemsAdapter: AsyncListDifferDelegationAdapter<Any> by lazy {
        @Suppress("UNCHECKED_CAST")
        FavouritesFactory(this, 0).invoke() as AsyncListDifferDelegationAdapter<Any>
    }
    // Made for each view of the list, and dropped with that view.
    private var selectionTrackerOfView: HeaderSpanSizeLookup? = null
    /**
     * Created on the first getAdapter call, which must come after the view binding exists.
     */
    val selectionTracker: HeaderSpanSizeLookup
        get() = selectionTrackerOfView ?: (FavouritesFactory(this, 2).invoke() as HeaderSpanSizeLookup).also { selectionTrackerOfView = it }
    /**
     * This is 0 when the "itemWidth" argument is absent.
     */
    val itemWidth by lazy { FavouritesFactory(this, 1).invoke() as Int }

    override fun getColumnWidth(): Int = itemWidth

    override fun createAdapterDelegate(): AsyncListDifferDelegationAdapter<Any> = itemsAdapter

    override fun getAdapter(): HeaderSpanSizeLookup = selectionTracker

    override fun createViewModel(): FavoritesViewModel = viewModel

    override fun onDestroyView() {
        super.onDestroyView()
        selectionTrackerOfView = null
    }
}
