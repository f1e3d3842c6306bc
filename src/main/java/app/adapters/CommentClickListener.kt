package app.adapters

import android.content.Intent
import android.view.View
import app.actions.CommentItemAction
import app.collections.CollectionScreen
import app.core.ViewUtils
import app.dialogs.FragmentCommentAction
import app.navigation.FragmentExtensions
import app.preview.MediaPreviewAction
import app.reader.MediaFragment
import app.relation.ChapterItem
import app.relation.CollectionItem
import app.relation.MediaItem
import app.report.ReportDialogs
import app.screens.ScreenRequest
import delegates.DelegateViewHolder
import app.util.Strings
import app.util3.Session
import com.google.android.gms.internal.measurement.O1_2

/**
 * Handles one kind of click on a comment row, picked by the action code. Each row view gets its
 * own listener instance per action.
 */
class CommentClickListener(
        private val callback: MediaFragment,
        private val binding: DelegateViewHolder<*>,
        private val action: Int
) : View.OnClickListener {
    /**
     * Defaults to CANCEL_ANSWER, which falls into the else branch, so the holder's item must be a
     * ReplyHeaderItem.
     */
    constructor(binding: DelegateViewHolder<*>, callback: MediaFragment) :
            this(callback, binding, BindAction.CANCEL_ANSWER)

    override fun onClick(view: View?) {
        when (action) {
            // Throws ClassCastException if the bound item is not a SelectableItem.
            BindAction.OPEN_SENDER -> callback.openProfile((binding.item as SelectableItem).comment.sender)
            BindAction.OPEN_RECIPIENT -> callback.openProfile((binding.item as SelectableItem).comment.sender)
            BindAction.DELETE -> {
                val comment = (binding.item as SelectableItem).comment
                // Only shows a confirmation dialog. The deletion is left to the
                // FragmentCommentAction handed to it.
                com.bumptech.glide.d_2.c0(callback.requireActivity(), callback.getString(2131951893), 2131951886, 0,
                        null, FragmentCommentAction(callback, 2, comment), 28)
            }
            BindAction.REPORT -> {
                val comment = (binding.item as SelectableItem).comment
                // Shown in the child fragment manager under the "ReportDialog" tag, so it is tied
                // to this fragment.
                ReportDialogs.create(comment.id, "social_comments", "comments", "comment", null, 48)
                        .show(callback.getChildFragmentManager(), "ReportDialog")
            }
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

    /**
     * Any code not listed here runs the CANCEL_ANSWER (else) branch.
     */
    private object BindAction {
        const val OPEN_SENDER = 0
        const val OPEN_RECIPIENT = 1
        const val DELETE = 2
        const val REPORT = 3
        const val REPLY = 4
        const val CANCEL_ANSWER = 5
    }
}
