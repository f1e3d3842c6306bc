/*
 * Builds one of several values for a FavouritesPageFragment, chosen by the dataSource number, and
 * returns it untyped, so each caller casts it to the type its source yields. Source 0 builds the
 * delegating list adapter, 1 reads the item width from the page arguments, 2 builds the span-size
 * lookup over the page's list, and any other value returns the parent fragment.
 */
package app.favorites.ui

import app.adapter.MultiTypeDiffCallback
import app.reader.branches.ColumnBinding
import app.text.links.HeaderSpanSizeLookup
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import app.list.items.ItemTypeMatcher
import app.list.items.LayoutInflaterFactory
import app.list.items.ViewBindingFactory

class FavouritesFactory(
    private val fragment: FavouritesPageFragment,
    private val dataSource: Int
) : () -> Any? {

    override fun invoke(): Any? {
        return when (dataSource) {
            0 -> {
                // requireParentFragment throws when the page has no parent, and the cast fails
                // unless that parent is a FavouritesFragment, which the delegates below are bound
                // to.
                val parent = fragment.requireParentFragment() as FavouritesFragment
                val callback = MultiTypeDiffCallback(8)
                
                val registry = AdapterDelegatesManager<List<Any>>()
                // The manager is handed to the adapter first, and every delegate is registered
                // inside apply before the adapter is returned.
                val adapter = AsyncListDifferDelegationAdapter(callback, registry).apply {
                    // Keys 50 to 53 are fixed because source 2 passes these same four numbers to
                    // HeaderSpanSizeLookup, so renumbering one here means changing that array too.
                    registry.addDelegate(
                        50,
                        ColumnBinding(
                            LayoutInflaterFactory.pagerInflater,
                            ItemTypeMatcher(6),
                            DelegateBindingFunction(parent, 5),
                            ViewBindingFactory.badgeRowBinding
                        )
                    )
                    registry.addDelegate(
                        51,
                        ColumnBinding(
                            LayoutInflaterFactory.toolbarInflater,
                            ItemTypeMatcher(4),
                            DelegateBindingFunction(parent, 3),
                            ViewBindingFactory.cardRowBinding
                        )
                    )
                    registry.addDelegate(
                        52,
                        ColumnBinding(
                            LayoutInflaterFactory.listInflater,
                            ItemTypeMatcher(5),
                            DelegateBindingFunction(parent, 4),
                            ViewBindingFactory.chipRowBinding
                        )
                    )
                    registry.addDelegate(
                        53,
                        ColumnBinding(
                            LayoutInflaterFactory.buttonsInflater,
                            ItemTypeMatcher(0),
                            DelegateBindingFunction(parent, 1),
                            ViewBindingFactory.textRowBinding
                        )
                    )
                    // These bindings take no view type key: the manager numbers them itself.
                    registry.addDelegate(
                        ColumnBinding(
                            LayoutInflaterFactory.tabInflater,
                            ItemTypeMatcher(3),
                            ViewBindingFactory.teamRowBinding,
                            ViewBindingFactory.avatarRowBinding
                        )
                    )
                    registry.addDelegate(
                        ColumnBinding(
                            LayoutInflaterFactory.chipInflater,
                            ItemTypeMatcher(2),
                            ViewBindingFactory.emptyRowBinding,
                            ViewBindingFactory.headerRowBinding
                        )
                    )
                    // Unlike the two unkeyed delegates above, this one takes a
                    // DelegateBindingFunction on the parent.
                    registry.addDelegate(
                        ColumnBinding(
                            LayoutInflaterFactory.dialogInflater,
                            ItemTypeMatcher(1),
                            DelegateBindingFunction(parent, 2),
                            ViewBindingFactory.buttonRowBinding
                        )
                    )
                }
                adapter
            }
            // FavouritesFragment puts this width in each page's arguments. Bundle.getInt gives 0
            // if the key is absent, and requireArguments throws if the page has no arguments.
            1 -> fragment.requireArguments().getInt("itemWidth")
            2 -> {
                // Reads fragment.binding, so this source can only be used while the page's view
                // exists.
                HeaderSpanSizeLookup(
                    fragment.binding.recyclerView,
                    fragment.itemsAdapter,
                    intArrayOf(50, 51, 52, 53)
                )
            }
            else -> {
                // The page fragment uses this as its ViewModelStoreOwner, so all pages share
                // FavouritesFragment's view model.
                fragment.requireParentFragment()
            }
        }
    }
}
