package app.ui.review

import reviews.adapter.DelegateFactory as DelegateBlocks
import reviews.adapter.ViewBindingFactory as ItemBindings
import reviews.adapter.ReviewItemMatcher as ItemTypeCheck
import app.ignore.list.DelegatingAdapter as ReviewsAdapter
import callbacks.InitializerBlock
import app.text.links.HeaderSpanSizeLookup as StickyHeaderDecoration
import app.adapter.MultiTypeDiffCallback as ItemDiffCallback
import app.reader.branches.ColumnBinding as f

// kind 0 builds the reviews adapter, any other kind the sticky header decoration
class ReviewScreenProvider(
    private val fragment: ReviewsFragment,
    private val kind: Int,
) : Function0<Any> {

    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                // The !! throws if shimmerHelper (the rows' formatter) is still unset, so the adapter must be built only
                // after it is assigned.
                val actions = fragment.shimmerHelper!!
                val adapter = ReviewsAdapter(ItemDiffCallback(15))
                val headerDelegate = f(
                    ItemBindings.INFO,
                    ItemTypeCheck(3, 4),
                    InitializerBlock(fragment, 10, actions),
                    DelegateBlocks.Spinner,
                )
                // Only the header delegate gets an explicit view type; the others are added
                // through addDelegate without one.
                val delegatesManager = adapter.delegatesManager
                // view type 40 is the sticky header type
                delegatesManager.addDelegate(40, headerDelegate)
                delegatesManager.addDelegate(
                    f(ItemBindings.TEXT, ItemTypeCheck(3, 2), DelegateBlocks.Loading, DelegateBlocks.Info),
                )
                delegatesManager.addDelegate(
                    f(ItemBindings.PROGRESS, ItemTypeCheck(3, 1), DelegateBlocks.Review, DelegateBlocks.Number),
                )
                delegatesManager.addDelegate(
                    f(ItemBindings.SPINNER, ItemTypeCheck(3, 0), DelegateBlocks.Spacer, DelegateBlocks.Text),
                )
                adapter
            }
            else -> {
                // This needs the view binding, so building the decoration before the view exists
                // throws.
                val binding = fragment.binding
                val recyclerView = binding.recyclerView
                val adapter = fragment.adapterLazy.value as ReviewsAdapter
                // 40 must match the view type the header delegate was registered under, or no
                // header sticks.
                StickyHeaderDecoration(recyclerView, adapter, intArrayOf(40))
            }
        }
    }

}
