package app.catalog

import app.reader.branches.ColumnBinding
import app.text.links.HeaderSpanSizeLookup
import app.ui.delegates.BindingFactory
import app.ui.delegates.ItemBinder
import app.ui.delegates.ItemTypePredicate
import app.ui.delegates.LayoutInflaterFactory

class CatalogLazyProvider(
    private val fragment: CatalogFragment,
    private val mode: Int,
) : Function0<Any?> {
    /**
     * Mode picks what is built lazily: 0 the adapter, 1 the root view, 2 the recycler, otherwise
     * the span lookup.
     */
    override fun invoke(): Any? {
        return with(fragment) {
            when (mode) {
                0 -> CatalogAdapter(fragment, fragment).apply {
                    // View type 40 must match fullSpanTypes below so that row spans the full
                    // width.
                    delegates.add(
                        40, ColumnBinding(
                            LayoutInflaterFactory.inflater0, itemTypePredicate = ItemTypePredicate(3, 0), eventHandler = ItemBinder(fragment, 0), bindingFactory = BindingFactory.factory0
                        )
                    )
                }

                // binding!! throws when called while no view binding exists.
                1 -> binding!!.root
                2 -> binding!!.recyclerView
                else -> HeaderSpanSizeLookup(
                    binding!!.recyclerView,
                    catalogAdapter,
                    fullSpanTypes = intArrayOf(40)
                )
            }
        }
    }
}
