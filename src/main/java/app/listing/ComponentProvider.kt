/*
 * Lazily builds one of two list components for the fragment. Kind 0 gives a delegate set with one
 * column binding registered; any other kind gives a span size lookup over the fragment's recycler
 * view and adapter, and it needs a non-null binding.
 */
package app.listing

import app.reader.branches.ColumnBinding
import app.text.links.HeaderSpanSizeLookup
import app.ui.delegates.BindingFactory
import app.ui.delegates.ContentDelegateSet
import app.ui.delegates.ItemBinder
import app.ui.delegates.ItemTypePredicate
import app.ui.delegates.LayoutInflaterFactory

class ComponentProvider(private val fragment: UserListFragment, private val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when(kind) {
            0 -> ContentDelegateSet(fragment, fragment).apply {
                // Registers under key 40, the same value the other branch passes in its int array.
                delegates.addDelegate(40, ColumnBinding(LayoutInflaterFactory.inflater10, ItemTypePredicate(10), ItemBinder(fragment, 5), BindingFactory.factory10))
            }
            else -> HeaderSpanSizeLookup(fragment.binding!!.recyclerView, fragment.listAdapter, intArrayOf(40))
        }
    }
}
