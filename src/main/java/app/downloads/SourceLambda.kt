/*
 * Builds, on request, the values that TabFragment's lazy properties and its span lookup are made
 * from.
 */
package app.downloads

import app.reader.branches.ColumnBinding
import app.text.links.HeaderSpanSizeLookup
import app.ui.delegates.BindingFactory
import app.ui.delegates.ContentDelegateSet
import app.ui.delegates.ItemBinder
import app.ui.delegates.ItemTypePredicate
import app.ui.delegates.LayoutInflaterFactory

// Initializers of TabFragment's lazy values, picked by kind.
internal class SourceLambda(
    private val owner: TabFragment,
    private val kind: Int
) : Function0<Any?> {

    override fun invoke(): Any? = when (kind) {
        // requireParentFragment throws when there is no parent fragment, and this cast throws when
        // the parent is not a DownloadsFragment.
        0 -> ContentDelegateSet(
            owner.requireParentFragment() as DownloadsFragment,
            owner.requireParentFragment() as DownloadsFragment
        ).apply {
            val delegate = ColumnBinding(
                LayoutInflaterFactory.inflater0,
                ItemTypePredicate(0),
                ItemBinder(owner.requireParentFragment() as DownloadsFragment, 0),
                BindingFactory.factory0
            )
            // The delegate is registered under view type 40, the same number that kind 1 passes to
            // the span lookup, so the two must stay in step.
            delegates.addDelegate(40, delegate)
        }
        // Reads owner.binding and owner.tabsAdapter, so it forces the adapter's lazy and needs a
        // view to exist.
        1 -> HeaderSpanSizeLookup(
            owner.binding.recyclerView,
            owner.tabsAdapter,
            intArrayOf(40)
        )
        // requireArguments throws if no arguments were set, and getInt returns 0 when the tabId
        // key is missing.
        2 -> owner.requireArguments().getInt("tabId")
        else -> owner.requireParentFragment()
    }
}
