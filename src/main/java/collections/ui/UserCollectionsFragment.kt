/*
 * Shows one tab of a user's collections and edits that tab's list in place when events arrive. It
 * shares CollectionsViewModel with the parent fragment by using the parent as the view-model
 * owner. ValueSupplier lazily creates the adapter, wired to the parent as ItemActionListener, and
 * supplies the column width. The tab number selects this tab's page in viewModel.pages.
 */
package collections.ui

import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelStoreOwner
import app.ban.DispatchLambda
import app.insets.LiveDataObserver
import app.pages.BaseListFragment
import app.pages.EventListener
import app.ui.adapter.CollectionItem
import app.ui.adapter.CollectionItemAdapter
import app.ui.adapter.CollectionSummary
import ru.zenvavo.client.model.collection.ExtendedCollection
import ru.zenvavo.client.model.media.Media

class UserCollectionsFragment : BaseListFragment<CollectionsViewModel, CollectionItem>(), EventListener {
    /**
     * Because the owner is the parent fragment, both fragments see the same sort state, query and
     * pages.
     */
    private val viewModel: CollectionsViewModel by viewModels(
        ownerProducer = { ValueSupplier(this, 2).invoke() as ViewModelStoreOwner })
    private val _dataSource: Any by lazy(ValueSupplier(this, 0))
    private val colWidth: Any by lazy(ValueSupplier(this, 1))

    override fun getColumnWidth(): Int = (colWidth as Number).toInt()

    override fun createAdapterDelegate(): CollectionItemAdapter = _dataSource as CollectionItemAdapter

    override fun createViewModel(): CollectionsViewModel = viewModel

    override fun onListReady() {
        // Sort changes are watched only once the list is ready, and only for the view's lifetime.
        viewModel.sortState.observe(viewLifecycleOwner, LiveDataObserver(8, DispatchLambda(6, this)))
    }

    override fun onEvent(any: Any) {}

    override fun onEvent(event: Int, any: Any) {
        // Expects a Pair of an Int code and an ExtendedCollection. Anything else is ignored, as is
        // any event that arrives before the list is ready.
        if (any !is Pair<*, *> || !hasBinding() || !isListReady()) return
        val extendedCollection = any.second as ExtendedCollection

        val mutableList: MutableList<CollectionSummary>
        when (any.first as Int) {
            // Code 1 puts the new collection first, starting from an empty list if the page has
            // none. Its covers are the image URLs of Media in the collection's first item, or null
            // when there are none.
            1 -> {
                val current = viewModel.pages.getOrNull(getTabId())?.items?.value
                mutableList = (current as List<CollectionSummary>?)?.toMutableList() ?: ArrayList()

                val covers = extendedCollection.items?.firstOrNull()?.items
                    ?.mapNotNull { (it as? Media)?.imageUrl }
                    ?.takeIf { it.isNotEmpty() }
                    ?.toTypedArray()

                mutableList.add(0, CollectionSummary(extendedCollection, covers))
            }
            // Code 3 removes the first summary with the same id; an unknown id leaves the list
            // unchanged, but it is still written back.
            3 -> {
                val current = viewModel.pages.getOrNull(getTabId())?.items?.value ?: return
                mutableList = (current as List<CollectionSummary>).toMutableList()

                val index = mutableList.indexOfFirst { it.model.id == extendedCollection.id }
                if (index != -1) {
                    mutableList.removeAt(index)
                }
            }

            else -> return
        }

        val itemsFlow = viewModel.pages.getOrNull(getTabId())?.items ?: return
        // The page's value is replaced rather than mutated so that observers receive the new list.
        itemsFlow.value = mutableList
    }
}
