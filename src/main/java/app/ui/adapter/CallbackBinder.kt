package app.ui.adapter

import api.SourceLookup
import app.image.ImageLoader
import app.ui.binding.GridMediaBinding
import app.ui.binding.TextViewBinding
import collections.ui2.ItemActionListener
import delegates.DelegateViewHolder

/**
 * Sets up a row of [CollectionItemAdapter] whose taps go to [callback]; [kind] names the row:
 * 1 a collection of the list (opened on tap), 5 the row a failed load leaves (loads the list
 * again). Kinds 0 and 2-4 are the collection editor's rows (its add, header, end and block-title rows): the
 * editor is in, but no file tells what they do, and its card and filter rows wait in
 * CollectionItemAdapterPending.kt, so they still throw.
 */
class CallbackBinder(private val callback: ItemActionListener, private val kind: Int) : (DelegateViewHolder) -> Any? {

    override fun invoke(holder: DelegateViewHolder): Any? = when (kind) {
        1 -> {
            val binding = holder.binding as GridMediaBinding
            binding.root.setOnClickListener { callback.onCollectionLoaded((holder.item as CollectionSummary).model) }
            holder.bind {
                val summary = holder.item as CollectionSummary
                val collection = summary.model
                binding.labelOne.text = collection.name
                binding.labelTwo.text = collection.itemCount.toString()
                binding.labelThree.text = collection.rating.toString()
                binding.labelFour.text = "${collection.vote?.upVotes} / ${collection.vote?.downVotes}"
                val blurred = collection.isFavourite && !SourceLookup.isSpecialSource(SourceLookup.defaultSource.apiSlug)
                val images = listOf(binding.imageOne, binding.imageTwo, binding.imageThree)
                summary.tags?.take(images.size)?.forEachIndexed { i, url -> ImageLoader.loadBlurred(images[i], url, blurred) }
            }
        }
        5 -> (holder.binding as TextViewBinding).root.setOnClickListener { callback.onRefresh() }
        else -> throw IllegalStateException("kind $kind")
    }
}
