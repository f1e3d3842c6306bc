package app.ui.review

import adapter.DelegateBlocks
import adapter.ItemBindings
import adapter.ItemTypeCheck
import adapter.ReviewsAdapter
import callbacks.InitializerBlock
import databinding.FragmentReviewsBinding
import decoration.StickyHeaderDecoration
import diff.ItemDiffCallback
import app.reader.branches.f

// kind 0 builds the reviews adapter, any other kind the sticky header decoration
class ReviewScreenProvider(
    private val fragment: ReviewsFragment,
    private val kind: Int,
) : Function0<Any> {

    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                // The !! throws if reviewActions is still unset, so the adapter must be built only
                // after it is assigned.
                val actions = fragment.reviewActions!!
                val adapter = ReviewsAdapter(ItemDiffCallback(15))
                val headerDelegate = f(
                    ItemBindings.header,
                    ItemTypeCheck(3, 4),
                    InitializerBlock(fragment, 10, actions),
                    DelegateBlocks.headerInflater,
                )
                // Only the header delegate gets an explicit view type; the others are added
                // through b.
                val delegatesManager = adapter.j
                // view type 40 is the sticky header type
                delegatesManager.a(40, headerDelegate)
                delegatesManager.b(
                    f(ItemBindings.review, ItemTypeCheck(3, 2), DelegateBlocks.reviewInit, DelegateBlocks.reviewInflater),
                )
                delegatesManager.b(
                    f(ItemBindings.progress, ItemTypeCheck(3, 1), DelegateBlocks.progressInit, DelegateBlocks.progressInflater),
                )
                delegatesManager.b(
                    f(ItemBindings.message, ItemTypeCheck(3, 0), DelegateBlocks.messageInit, DelegateBlocks.messageInflater),
                )
                adapter
            }
            else -> {
                // This needs the view binding, so building the decoration before the view exists
                // throws.
                val binding = fragment.viewBinding!! as FragmentReviewsBinding
                val recyclerView = binding.recyclerView
                val adapter = fragment.adapter
                // 40 must match the view type the header delegate was registered under, or no
                // header sticks.
                StickyHeaderDecoration(recyclerView, adapter, intArrayOf(40))
            }
        }
    }

}
