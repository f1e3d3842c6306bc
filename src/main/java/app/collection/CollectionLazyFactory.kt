/*
 * Produces values on demand for the collection screen, chosen by kind. Kind 0 gives a new item
 * adapter, and 1 gives the context to inflate with: a plain one for the default source, otherwise
 * a wrapper themed by the source type. Kinds 2, 3 and 4 are side-effecting actions that return
 * Unit: open the collection editor, send a "collections" result and exit, or delete in the
 * background. Any other kind gives a header span-size lookup.
 */
package app.collection

import android.view.ContextThemeWrapper
import api.SourceLookup
import app.navigation.router
import app.navigation.sendResult
import screen.ValueListener as CommentFormRequest
import app.text.links.HeaderSpanSizeLookup
import app.ui.adapter.CollectionItemAdapter
import app.ui.binding.CollectionBinding
import app.coroutines.launchIn as launchTask
import kotlinx.coroutines.Dispatchers

class CollectionLazyFactory(private val fragment: CollectionFragment, private val kind: Int) : () -> Any {

	override operator fun invoke(): Any =
		when (kind) {
			0 -> CollectionItemAdapter(fragment, null, null)
			// The comparison uses the default source's apiSlug, so any other sourceId gets that
			// source type's theme.
			1 -> if (fragment.viewModel.sourceId == SourceLookup.defaultSource.apiSlug)
				fragment.requireContext()
			else
				ContextThemeWrapper(fragment.requireContext(), SourceLookup.findSourceType(fragment.viewModel.sourceId)
					.getThemeRes(fragment.requireActivity()))
			2 -> {
				val collectionId = fragment.viewModel.collectionId
				fragment.router().navigateTo(
					CommentFormRequest("collection_create_$collectionId",
						CollectionCreateParams(collectionId, 2, fragment.viewModel.sourceId
						), false))
				Unit
			}
			3 -> {
				// The result is sent before exit, while the fragment still reaches its activity.
				fragment.requireActivity().sendResult("collections",
					fragment.viewModel.collectionId, 3)
				fragment.router().exit()
				Unit
			}
			4 -> {
				val viewModel = fragment.viewModel
				viewModel.launchTask(Dispatchers.Default,
					DeleteCollectionCoroutine(viewModel, CollectionLazyFactory(fragment, 3), null))
				Unit
			}
			else -> HeaderSpanSizeLookup((fragment.binding as CollectionBinding).recyclerView, fragment.itemsAdapter, intArrayOf(40, 16))
		}
}
