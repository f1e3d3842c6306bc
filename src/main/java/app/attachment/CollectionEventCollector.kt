/*
 * Receives values from the edit screen's flows and routes them by kind. Kind 0 treats each value
 * as a UI event and reacts to a created collection or a toast. Any other kind treats the value as
 * the block list and hands it to the adapter.
 */
package app.attachment

import app.collection2.CollectionBlock
import app.core.CollectionLinkParams as CollectionSourceRef
import app.events.UiEvent
import app.media.util.MediaUtils
import app.navigation.router as navController
import app.navigation.sendResult as showCollection
import screen.ValueListener as CommentFormRequest
import app.appbar.AppBarUtils
import app.ui.adapter.CollectionSummary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import ru.zenvavo.client.model.Toast
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.ui.preview.person.Person

class CollectionEventCollector(
    scope: CoroutineScope,
    private val owner: CollectionEditFragment,
    private val kind: Int
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val data = value as UiEvent
                // After creation, the result is sent tagged for the collection itself when editing
                // is allowed, or otherwise to the collections screen with a summary; then the
                // current screen is replaced by a form for the new collection.
                if (data is CreateEventData) {
                    if (owner.viewModel.canEditCollection()) {
                        owner.requireActivity().showCollection(
                            AppBarUtils.tagFor(data.extendedData.id, "collection_"),
                            data.extendedData,
                            -1
                        )
                        val fragments = owner.parentFragmentManager.fragments
                        // The second-to-last fragment sits under this screen, and if it already
                        // shows this collection, exiting returns to it and the return skips the
                        // replace below; with fewer than two fragments getOrNull yields null and
                        // the replace goes ahead.
                        val currentTag = fragments.getOrNull(fragments.size - 2)?.tag
                        if (currentTag == "collection_${data.extendedData.id}") {
                            owner.navController().exit()
                            return
                        }
                    } else {
                        // Covers are the first block's media image URLs and person covers; other
                        // item types are dropped, and an empty or missing list becomes null.
                        owner.requireActivity().showCollection(
                            "collections",
                            CollectionSummary(
                                data.extendedData,
                                owner.viewModel.items.firstOrNull()
                                    ?.items
                                    ?.mapNotNull {
                                        when (it) {
                                            is Media -> it.imageUrl
                                            is Person -> it.cover
                                            else -> null
                                        }
                                    }
                                    ?.takeIf { it.isNotEmpty() }
                                    ?.toTypedArray()
                            ),
                            1
                        )
                    }
                    owner.navController()
                        .replaceScreen(
                            CommentFormRequest(
                                "collection_${data.extendedData.id}",
                                CollectionSourceRef(
                                    data.extendedData.id,
                                    owner.viewModel.sourceId,
                                    null
                                ),
                                false
                            )
                        )
                } else if (data is Toast) {
                    MediaUtils.showToast(owner, data, 0.0f, 6)
                }
            }
            else -> {
                // A value that is not a List throws at this cast.
                val items = value as List<CollectionBlock>
                owner.adapter.items = items
            }
        }
    }
}
