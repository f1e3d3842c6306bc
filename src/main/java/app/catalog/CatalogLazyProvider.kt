/*
 * Produces one catalog UI object when invoked, chosen by mode: an adapter with a column delegate,
 * the binding root, the recycler view, or a span-size lookup over the recycler view and adapter.
 * It reads the fragment's binding, so the binding must exist when it is invoked.
 */
package app.catalog

import app.reader.branches.ColumnBinding
import app.ui.delegates.ContentDelegateSet as CatalogAdapter
import app.text.links.HeaderSpanSizeLookup
import app.ui.delegates.BindingFactory
import app.ui.delegates.ItemBinder
import app.ui.delegates.ItemTypePredicate
import app.ui.delegates.LayoutInflaterFactory

class CatalogLazyProvider(
    private val fragment: CatalogFragment,
    private val mode: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        return with(fragment) {
            when (mode) {
                0 -> object : CatalogAdapter(fragment, fragment) {
                    // The column delegate is registered under view type 40, and the span lookup
                    // below is given the same 40, so the two must stay in step.
                    init { delegatesManager.addDelegate(
                        40, ColumnBinding(
                            LayoutInflaterFactory.inflater0, ItemTypePredicate(0), ItemBinder(fragment, 0), BindingFactory.factory0
                        )
                    ) }
                }

                1 -> binding.root
                2 -> binding.recyclerView
                else -> HeaderSpanSizeLookup(
                    binding.recyclerView,
                    catalogAdapter,
                    intArrayOf(40)
                )
            }
        }
    }
}
