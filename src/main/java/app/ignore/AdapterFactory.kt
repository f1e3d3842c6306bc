/*
 * Builds one of two list objects for IgnoreListFragment, chosen by mode. Mode 0 creates a
 * DelegatingAdapter with four ColumnBinding delegates; the first two route row setup through
 * AdapterBindingHandler modes 2 and 3. Any other mode creates a HeaderSpanSizeLookup that reads
 * the fragment's current binding and adapter, so both must already exist when it is invoked.
 */
package app.ignore

import app.adapter.MultiTypeDiffCallback
import app.ignore.list.DelegatingAdapter
import app.ignore.list.ItemBinder
import app.ignore.list.ItemKey
import app.ignore.list.ItemSelector
import app.reader.branches.ColumnBinding
import app.text.links.HeaderSpanSizeLookup
import app.ui.binding.AppBarBinding

class AdapterFactory(private val owningFragment: IgnoreListFragment, private val mode: Int) : () -> Any {

    override fun invoke() = when (mode) {
        0 -> DelegatingAdapter(MultiTypeDiffCallback(21)).apply {
            // The first delegate gets the fixed view type 40, the others are numbered by the manager
            delegatesManager.addDelegate(40, ColumnBinding(ItemKey.FIRST, ItemSelector(3, 0), AdapterBindingHandler(owningFragment, 2), ItemBinder.FIRST))
            delegatesManager.addDelegate(ColumnBinding(ItemKey.SECOND, ItemSelector(3, 1), AdapterBindingHandler(owningFragment, 3), ItemBinder.SECOND))
            delegatesManager.addDelegate(ColumnBinding(ItemKey.THIRD, ItemSelector(3, 3), ItemBinder.THIRD, ItemBinder.FOURTH))
            delegatesManager.addDelegate(ColumnBinding(ItemKey.FOURTH, ItemSelector(3, 2), ItemBinder.FIFTH, ItemBinder.SIXTH))
        }
        else -> HeaderSpanSizeLookup((owningFragment.binding!! as AppBarBinding).recyclerView, owningFragment.adapter, intArrayOf(40))
    }
}
