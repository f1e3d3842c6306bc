/*
 * Routes callbacks for a catalog fragment by the index each instance was built with. Indices 0 to
 * 4 restart paging through resetAndLoad, and only index 1, the type change, passes true so that
 * sources reload too. Index 5 refreshes the header row. Any other index treats the argument as a
 * view holder and wires its root layout click to a DispatchingClickListener.
 */
package app.catalog

import app.adapter.DetailBindingAction
import app.ui.binding.CoverItemBinding
import app.filter2.Filter
import app.insets.DispatchingClickListener
import app.filter.SortOrder

class CatalogCallback(val owner: CatalogFragmentBase<*, *>, val callbackIndex: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (callbackIndex) {
            0 -> {
                val value = arg as String?
                owner.resetAndLoad(false)
            }
            1 -> {
                val value = arg as Chapter?
                owner.resetAndLoad(true)
            }
            2 -> {
                val value = arg as String?
                owner.resetAndLoad(false)
            }
            3 -> {
                val value = arg as Filter?
                owner.resetAndLoad(false)
            }
            4 -> {
                val value = arg as SortOrder?
                owner.resetAndLoad(false)
            }
            5 -> {
                val value = arg as Unit?
                owner.updateHeaderItem()
            }
            else -> {
                // The cast throws unless the argument is an AdapterDelegateViewBindingViewHolder,
                // and the click wiring needs the holder's binding to be a CoverItemBinding.
                val viewHolder = arg as com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder<*, *>
                (viewHolder.l as CoverItemBinding).rootLayout.setOnClickListener(
                    DispatchingClickListener(
                        owner,
                        7,
                        viewHolder
                    )
                )
                viewHolder.f(DetailBindingAction(viewHolder, 16))
            }
        }
    }
}
