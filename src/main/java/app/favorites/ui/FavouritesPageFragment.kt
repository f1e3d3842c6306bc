package app.favorites.ui

import androidx.lifecycle.ViewModelLazy
import app.adapter.DelegationAdapter
import app.insets.LazyInitializer
import app.insets.StoreProducer
import app.insets.ViewModelFactory
import app.pages.BaseListFragment
import app.pages.PagedDataSource
import app.text.links.HeaderSpanSizeLookup
import ru.zenvavo.ui.profile.favourites.adapter.ItemListAdapter
import app.list.items.ListEntry

class FavouritesPageFragment : BaseListFragment<FavoritesViewModel, ListEntry>() {

    // Shares the view model of the parent favourites fragment
    val viewModel: FavoritesViewModel by run {
        // Source 3 makes FavouritesFactory return requireParentFragment(), so the store owner is
        // the parent fragment.
        val owner = lazy(LazyThreadSafetyMode.NONE, LazyInitializer(FavouritesFactory(this, 3), 12))
        ViewModelLazy(
            FavoritesViewModel::class,
            StoreProducer(owner, 24),
            ViewModelFactory(this, owner, 12),
            StoreProducer(owner, 25)
        )
    }

    /**
     * Built once per page instance, on first access.
     */
    val itemsAdapter: ItemListAdapter by lazy { FavouritesFactory(this, 0).invoke() as ItemListAdapter }
    /**
     * Created on the first getAdapter call, which must come after the view binding exists.
     */
    val selectionTracker by lazy { FavouritesFactory(this, 2).invoke() as HeaderSpanSizeLookup }
    /**
     * This is 0 when the "itemWidth" argument is absent.
     */
    val itemWidth by lazy { FavouritesFactory(this, 1).invoke() as Int }

    override fun getColumnWidth(): Int = itemWidth

    override fun createAdapterDelegate(): DelegationAdapter<*> = itemsAdapter

    override fun getAdapter(): HeaderSpanSizeLookup = selectionTracker

    override fun createViewModel(): PagedDataSource = viewModel
}
