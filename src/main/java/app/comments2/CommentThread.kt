/*
 * Keeps the display items for one comment thread in a state flow and switches them between the
 * hidden, blocked, loading, "no comments" and loaded states. The starting state is picked once
 * from the constructor flags and preferences. The `init` block wires the base class's completion
 * and error callbacks and listener to this instance. `notifyItemUpdated` rebuilds the list from a
 * single comment, `reset` returns it to the header and loading state, and `paused` tracks whether
 * loading is halted.
 */
package app.comments2

import api.ApiClient
import app.comments.CommentThread as Comment
import app.comments3.CommentThreadViewModel
import app.core2.AppPreferences
import app.core2.SessionManager
import app.images.ImageLoader
import app.listeners.CommentThreadListener
import app.ui.reader.CommentsBlockedItem
import app.ui.reader.CommentsHeaderItem
import app.ui.reader.CommentsHiddenItem
import app.ui.reader.ProfileCallbacks as ListItem
import app.ui.reader.LoadingItem
import app.ui.reader.StringIntKey
import app.ui.reader.ThreadDividerItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

class CommentThread(
    val threadId: Long,
    val page: Int,
    level: Int,
    val preferences: AppPreferences,
    premiumOnly: Boolean,
    authManager: SessionManager,
    remoteSource: ApiClient,
    eventChannel: kotlinx.coroutines.channels.Channel<Any>,
    scope: CoroutineScope
) : CommentThreadViewModel(authManager, remoteSource, eventChannel, scope) {

    var paused: Boolean = false

    /**
     * The first match wins. If the passed flag is false, items start as null. Otherwise the
     * comments-disabled preference gives the hidden item before the level is checked, so level 3
     * with comments disabled still shows hidden rather than blocked.
     */
    val items = MutableStateFlow<List<ListItem>?>(when {
        !premiumOnly -> null
        preferences.readerCommentsDisabled.get() -> arrayListOf(CommentsHiddenItem)
        level >= 3 -> arrayListOf(CommentsBlockedItem)
        else -> arrayListOf(CommentsHeaderItem(threadId, page), LoadingItem())
    })

    init {
        // On completion the list becomes the header plus a message, and on error only `paused` is
        // set, leaving the current items on screen.
        onComplete = { showNoComments(this) }
        onError = { paused = true }
        listener = CommentThreadListener(1, this)
    }

    /**
     * A null comment passes null to `buildItems`. Replies deeper than the preference's max level
     * are governed by that value, read fresh on each call.
     */
    override fun notifyItemUpdated(comment: Comment?) {
        paused = false
        val comments = comment?.let { arrayListOf(it) }
        val maxLevel = preferences.commentsMaxLevel.get()
        val newItems = ImageLoader.buildItems(
            threadId = threadId,
            page = page,
            comments = comments,
            parentId = null,
            maxLevel = maxLevel,
            hasMorePageComments = false,
            showAllReplies = false,
            allowBranchLoading = true
        )
        // An empty build result gets a single message item, so the list never holds only the two
        // dividers.
        if (newItems.isEmpty()) {
            newItems.add(StringIntKey("Похоже, что ветка комментариев была удалена"))
        }
        // The thread's items are framed by a divider on both sides
        val updated = buildList<ListItem> {
            add(ThreadDividerItem(threadId))
            addAll(newItems)
            add(ThreadDividerItem(threadId))
        }
        items.value = updated
    }

    fun cancelLoading() {
        paused = true
        // The safe call makes this a no-op for the job when no load is running.
        loadJob?.cancel(null)
    }

    /**
     * Only the disabled preference is checked here; the close level and the constructor flag are
     * not, so callers must handle the blocked case first.
     */
    fun reset() {
        val initialItems = if (preferences.readerCommentsDisabled.get()) {
            arrayListOf(CommentsHiddenItem)
        } else {
            arrayListOf(CommentsHeaderItem(threadId, page), LoadingItem())
        }
        items.value = initialItems
    }

    companion object {

        fun showNoComments(thread: CommentThread) {
            val newItems = arrayListOf(
                CommentsHeaderItem(thread.threadId, thread.page),
                StringIntKey("Здесь пока нет комментариев")
            )
            thread.items.value = newItems
        }
    }
}
