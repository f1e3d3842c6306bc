/*
 * Turns a click on a comment row into the action picked by the code given at construction: opening
 * the author's profile, passing the comment on for deletion, showing the report dialog, or
 * following the comment to its parent. Each branch reads the comment from the holder's
 * SelectableItem at click time, so the listener acts on whatever item is bound then. Codes without
 * a branch throw IllegalStateException on click.
 */
package app.adapters

import android.content.Intent
import android.view.View
import app.actions.CommentItemAction
import app.appbar.AppBarUtils
import app.core.CollectionLinkParams as CollectionScreen
import app.navigation.router
import app.reader.intent.ReaderIntentBuilder as Session
import app.source.ChapterSource as ChapterItem
import app.source.MediaSource as MediaItem
import app.ui.dispatch.CaseDispatcher as MediaPreviewAction
import com.github.terrakok.cicerone.Router as O1_2
import com.github.terrakok.cicerone.androidx.FragmentScreen as ScreenRequest
import ru.zenvavo.ui.home.model.CollectionItem
import screen.ValueListener
import app.dialogs.FragmentCommentAction
import app.reader.MediaFragment
import app.dialog2.AuthDialogFragment as ReportDialogs
import delegates.DelegateViewHolder

/**
 * Handles one kind of click on a user's comments list's comment row, picked by the action code.
 * Each row view gets its own listener instance per action.
 */
class CommentClickListener(
        internal val callback: MediaFragment,
        internal val binding: DelegateViewHolder,
        internal val action: Int
) : View.OnClickListener {
    /**
     * Defaults to CANCEL_ANSWER, which falls into the else branch (a ReplyHeaderItem's, waiting in
     * CommentClickListenerPending.kt).
     */
    constructor(binding: DelegateViewHolder, callback: MediaFragment) :
            this(callback, binding, BindAction.CANCEL_ANSWER)

    override fun onClick(view: View?) {
        when (action) {
            BindAction.OPEN_SENDER -> callback.openProfile((binding.item as SelectableItem).comment.author)
            BindAction.OPEN_RECIPIENT -> callback.openProfile((binding.item as SelectableItem).comment.author)
            BindAction.DELETE -> {
                val comment = (binding.item as SelectableItem).comment
                // The comment is handed to a FragmentCommentAction built with code 2, along with
                // two string resources from the fragment.
                com.bumptech.glide.d_2.c0(callback.requireActivity(), callback.getString(2131951893), 2131951886, 0,
                        null, FragmentCommentAction(callback, 2, comment), 28)
            }
            BindAction.REPORT -> {
                val comment = (binding.item as SelectableItem).comment
                // The report dialog gets the comment id and three fixed strings, and it is shown
                // on the child fragment manager under the ReportDialog tag.
                ReportDialogs.newInstance(comment.id, "social_comments", "comments", "comment", null)
                        .show(callback.getChildFragmentManager(), "ReportDialog")
            }
            // Where the reply leads depends on the parent entity. Media opens a preview screen, a
            // collection opens that collection's screen with the comment's id, and a chapter
            // launches the reader; anything else, null included, does nothing.
            BindAction.REPLY -> {
                val item = binding.item as SelectableItem
                val mediaItem = item.entity
                val navigator: O1_2
                val request: ScreenRequest
                if (mediaItem is MediaItem) {
                    navigator = callback.router()
                    val media = mediaItem.media
                    val onResult = CommentItemAction(8, item)
                    // The preview screen key is the media's timestamp with the preview_ prefix,
                    // and a CommentItemAction with code 8 carries the item into the screen.
                    val tag = AppBarUtils.buildPath(media.timestamp, "preview_")
                    request = ValueListener(tag, MediaPreviewAction(media, 17, onResult), false)
                } else {
                    val comment = item.comment
                    if (mediaItem !is CollectionItem) {
                        if (mediaItem is ChapterItem) {
                            // If s3.b_2.u returns null for this fragment, no intent is launched.
                            s3.b_2.u(callback)?.let { launcher ->
                                val session = Session(callback.requireContext(), mediaItem.media, false)
                                session.setChapter(mediaItem.chapter)
                                session.putBranchId(mediaItem.bid)
                                (session.intent as Intent).putExtra("ru.zenvavo.reader.comment", comment)
                                launcher.launch(session.intent)
                            }
                        }
                        // Chapter and unknown parents return here, so navigator.navigateTo only runs after
                        // both navigator and request are assigned.
                        return
                    }
                    navigator = callback.router()
                    val collection = mediaItem.collection
                    val id = collection.id
                    // The collection screen's key is collection_ followed by the collection id,
                    // and the comment id is passed so that screen receives it.
                    request = ValueListener("collection_$id", CollectionScreen(id, collection.description, comment.id), false)
                }
                navigator.navigateTo(request)
            }
            // CANCEL_ANSWER (else) waits in CommentClickListenerPending.kt.
            else -> throw IllegalStateException("action $action")
        }
    }

    private object BindAction {
        const val OPEN_SENDER = 0
        const val OPEN_RECIPIENT = 1
        const val DELETE = 2
        const val REPORT = 3
        const val REPLY = 4
        const val CANCEL_ANSWER = 5
    }
}
