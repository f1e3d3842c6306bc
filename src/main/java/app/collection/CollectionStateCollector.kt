/*
 * Applies flow emissions to the collection screen: kind 0 reads each value as the loaded
 * collection, kind 1 as a toast. For a collection, the collector fills the author row and the
 * counter, then hands the collection and its vote to the fragment's binders. It wires every button
 * to an item or action listener with its code and rebuilds the adapter list from scratch.
 */
package app.collection

import android.support.v4.media.session.a_2.s
import app.image.ImageLoader
import app.ui.adapter.CollectionItem
import app.toast.showToast
import app.ui.adapter.BlockTitle
import app.ui.adapter.Card
import app.ui.adapter.CollectionRef
import app.ui.adapter.Divider
import app.ui.binding.CollectionBinding
import collections.ui2.SectionType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import ru.zenvavo.client.model.Toast
import ru.zenvavo.client.model.collection.ExtendedCollection
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.ui.preview.person.Person

class CollectionStateCollector(scope: CoroutineScope, private val fragment: CollectionFragment, private val kind: Int) : FlowCollector<Any?> {

	override suspend fun emit(value: Any?) {
		when (kind) {
			0 -> {
				// A null value, meaning no collection yet, is skipped and the screen stays as it
				// was.
				val collection = value as ExtendedCollection? ?: return
				val binding = fragment.binding as CollectionBinding
					// 0 is View.VISIBLE.
					binding.layoutBottom.setVisibility(0)
					val owner = collection.owner
					val textViewUsername = binding.textViewUsername
					owner.avatarUrl?.let {
						ImageLoader.load(binding.imageView, it, 2131231339)
					}
					textViewUsername.text = owner.username
					textViewUsername.background = null
					// A zero minimum width lets the view size to the username.
					textViewUsername.minWidth = 0
					binding.buttonComments.text = collection.likeCount.toString()
				fragment.bindCollection(collection)
				// Throws if the collection has no vote.
				fragment.bindVoteData(collection.vote!!)
				// Listeners are replaced on every emission, so each one captures the newest
				// collection.
				binding.textViewVotes.setOnClickListener(CollectionItemClickListener(0, fragment, collection))
				binding.buttonOptions.setOnClickListener(CollectionActionListener(fragment, 1))
				binding.buttonProfile.setOnClickListener(CollectionItemClickListener(1, fragment, collection))
				binding.buttonComments.setOnClickListener(CollectionActionListener(fragment, 2))
				binding.buttonVote.setOnClickListener(CollectionItemClickListener(2, fragment, collection))
				binding.buttonReport.setOnClickListener(CollectionActionListener(fragment, 3))
				binding.buttonUpVote.setOnClickListener(CollectionItemClickListener(3, fragment, collection))
				binding.buttonDownVote.setOnClickListener(CollectionItemClickListener(4, fragment, collection))
				val adapter = fragment.adapter.value
				// The list is a CollectionRef header followed either by each block's title and
				// cards, when the slug matches a SectionType, or by a single Divider.
				val items = buildList<Any> {
					val itemCount = collection.items?.size ?: 0
					// At most one block without a title
					val single = itemCount <= 1 && collection.items?.getOrNull(0)?.title == null
					add(CollectionRef(collection, single))
					// The slug is read from the view model's current value rather than the emitted
					// one; a null value or unknown slug leads to the Divider branch.
					val vote = fragment.viewModel.collection.value
					val slug = vote?.slug?.let { sampleSlug ->
						SectionType.values().firstOrNull { it.key == sampleSlug }
					}
					if (slug != null) {
						val collectionItems: List<CollectionItem>? = collection.items
						if (collectionItems != null) {
							for (collectionItem in collectionItems) {
								val itemTitle = collectionItem.title
								if (itemTitle != null) {
									add(BlockTitle(itemTitle))
								}
								val itemItems = collectionItem.items
								if (itemItems != null) {
									val list = arrayListOf<Card>()
									for (item in itemItems) {
										// Media and Person become cards, and elements of any other
										// type are dropped.
										when(item) {
											is Media -> Card(
												title = item.name,
												subtitle = item.mediaType,
												imageUrl = item.imageUrl,
												model = item
											)
											is Person -> Card(
												title = item.name,
												imageUrl = if (item.cover != null) item.cover else "",
												model = item
											)
											else -> null
										}?.let { list += it }
									}
									if (list.isNotEmpty()) {
										addAll(list)
									}
								}
							}
						}
					} else {
						add(Divider)
					}
				}
				// The whole list is resubmitted each time, together with the fragment's adapter
				// listener.
				adapter.submitItems(items, fragment.adapterListener)
			}
			else -> fragment.showToast(value as Toast, s(62.0f))
		}
	}
}
