// Moved out of CommentClickListener.kt word for word: REPLY (opens what the comment was written on:
// a title's preview, the reader at the chapter, or the collection) and CANCEL_ANSWER (else, a reply
// header's cancel). ScreenRequest, MediaPreviewAction, CommentItemAction, CollectionScreen,
// FragmentExtensions.navigator (O1_2), ViewUtils.readerLauncher, Strings.join, a Session of a
// context, a media and a flag, and ReplyHeaderItem exist in no file. Each goes back into
// CommentClickListener.onClick when its types come in; this file stays out of the build.
package app.adapters

import android.content.Intent
import app.actions.CommentItemAction
import app.collections.CollectionScreen
import app.core.ViewUtils
import app.navigation.FragmentExtensions
import app.preview.MediaPreviewAction
import app.relation.ChapterItem
import app.relation.CollectionItem
import app.relation.MediaItem
import app.screens.ScreenRequest
import app.util.Strings
import app.util3.Session
import com.google.android.gms.internal.measurement.O1_2

internal fun CommentClickListener.onClickPending() {
        when (action) {
            BindAction.REPLY -> {
                val item = binding.item as SelectableItem
                val mediaItem = item.parent
                val navigator: O1_2
                val request: ScreenRequest
                // Routing depends on the parent type. MediaItem opens a preview, CollectionItem
                // opens the collection screen, and ChapterItem launches the reader. Any other
                // parent, including null, does nothing.
                if (mediaItem is MediaItem) {
                    navigator = FragmentExtensions.navigator(callback)
                    val media = mediaItem.media
                    val onResult = CommentItemAction(8, item)
                    val tag = Strings.join(media.id, "preview_")
                    request = ScreenRequest(tag, MediaPreviewAction(media, 17, onResult), false)
                } else {
                    val comment = item.comment
                    if (mediaItem !is CollectionItem) {
                        if (mediaItem is ChapterItem) {
                            // If no launcher is available, the click is ignored.
                            ViewUtils.readerLauncher(callback)?.let { launcher ->
                                val session = Session(callback.requireContext(), mediaItem.media, false)
                                session.setChapter(mediaItem.chapter)
                                session.setPosition(mediaItem.position)
                                (session.intent as Intent).putExtra("ru.zenvavo.reader.comment", comment)
                                launcher.launch(session)
                            }
                        }
                        // Chapter and unknown parents return here, so navigator.e only runs after
                        // both navigator and request are assigned.
                        return
                    }
                    navigator = FragmentExtensions.navigator(callback)
                    val collection = mediaItem.collection
                    val id = collection.id
                    // The comment id goes with the collection id, so the screen receives the
                    // reply's comment.
                    request = ScreenRequest("collection_$id", CollectionScreen(id, collection.sourceId, comment.id), false)
                }
                navigator.e(request)
            }
            else -> {
                val item = binding.item as ReplyHeaderItem
                // Only writes null when a reply target is actually set.
                if (item.replyTo != null) callback.getViewModel().replyTarget.setValue(null)
            }
        }
}
