package app.ui.review

import app.adapter.MultiTypeDiffCallback as ItemDiffCallback
import app.model2.ItemsAdapter as ReviewsAdapter
import app.text.links.HeaderSpanSizeLookup as StickyHeaderDecoration

// kind 0 builds the reviews adapter, any other kind the sticky header decoration
class ReviewScreenProvider(
    private val fragment: ReviewsFragment,
    private val kind: Int,
) : Function0<Any> {

    override fun invoke(): Any {
        return when (kind) {
            // The rows' delegates (ItemBindings, ItemTypeCheck, DelegateBlocks, InitializerBlock:
            // the header under view type 40, the review, progress and message rows) exist in no
            // file, and the rows' bindings inflate only through NPFog.d, so the adapter is built
            // without them.
            0 -> ReviewsAdapter(ItemDiffCallback(15), emptyArray())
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
