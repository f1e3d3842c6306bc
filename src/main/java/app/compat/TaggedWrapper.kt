/*
 * Serves the reader screen's comment rows. Every method casts value to ReaderActivity, so value
 * must be one, or a ClassCastException is thrown. Page lookups scan the view model's
 * chapterLoader.pages list for a PageItem whose target id matches. Paths that need an account
 * check authManager first and, when the user is not authorized, hand the fragment manager to
 * d_2.a0 instead. Authorized actions open the comment form or profile through the event channel's
 * router, or send votes through the analytics thread.
 */
package app.compat

import app.ui.reader.TypedIdKey as PageItem
import app.manga.data.MangaPage as ReaderPage
import app.fragment.CommentFragmentFactory as CommentFormScreen
import app.fragment.UserFragmentFactory as ProfileScreen
import screen.ValueListener as Destination
import ru.zenvavo.client.model.comment.Comment
import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.ui.reader.ReaderActivity
import app.media.util.MediaUtils
import app.filter.ToastCreator as ToastMessages
import androidx.lifecycle.MutableLiveData as RequestPayload
import readerui.CommentResultListener

/**
 * The reader comment rows' callback (kind 3, ReaderActivity.commentsCallback: value is the reader screen). Its
 * other roles, which nothing creates, wait word for word in TaggedWrapperPending.kt.
 */
class TaggedWrapper(
    @JvmField val kind: Int,
    @JvmField var value: Any?
) {

    /**
     * Returns the first PageItem target with this id. Other entries in the list are skipped, and
     * the result is null when the list is unset or nothing matches.
     */
    fun findPageById(id: Long): ReaderPage? {
        val activity = value as ReaderActivity
        val currentList = activity.viewModel.chapterLoader.pages.value as List<*>?
        val item = if (currentList != null) {
            currentList.firstOrNull { it is PageItem && it.target.id == id }
        } else {
            null
        } as? PageItem
        return item?.target
    }

    fun updateReaderPage(newPosition: Int, id: Long, isProgressChange: Boolean) {
        val activity = value as ReaderActivity
        // A progress-only change keeps the thread's state; any other change resets the thread
        // found for this id before its comments are reloaded.
        if (!isProgressChange) {
            activity.viewModel.analytics.findThread(id)?.reset()
        }
        val currentList = activity.viewModel.chapterLoader.pages.value as List<*>?
        val item = currentList?.firstOrNull { it is PageItem && it.target.id == id } as? PageItem
        // An id with no matching page loads nothing.
        if (item != null) {
            activity.viewModel.loadPageComments(item.target, newPosition, isProgressChange)
        }
    }

    fun showCommentForm(id: Long, editComment: Comment?) {
        val readerActivity = value as ReaderActivity
        val viewModel = readerActivity.viewModel
        if (!viewModel.authManager.isAuthorized()) {
            val fragmentManager = readerActivity.supportFragmentManager
            com.bumptech.glide.d_2.a0(fragmentManager, null)
        } else {
            // Returns silently if the page has left the list.
            val page = findPageById(id) ?: return
            // The key is built from the current chapter id, so chapter 42 gives "comment_form_42";
            // the !! throws when there is no current chapter. The listener is registered under
            // this key before navigating.
            val str = "comment_form_" + readerActivity.viewModel.currentChapter!!.id
            val listener = CommentResultListener(readerActivity, id, 0)
            val navigator = readerActivity.getEventChannel().router
            navigator.setResultListener(str, listener)
            val show = Destination("comment_form_" + str, CommentFormScreen(
                str,
                readerActivity.viewModel.media.sourceId,
                "chapter",
                readerActivity.viewModel.getCurrentContentId()!!,
                editComment,
                page.slug,
                false
            ), false)
            navigator.navigateTo(show)
        }
    }

    fun showProfile(user: LibUser) {
        val readerActivity = value as ReaderActivity
        val navigator = readerActivity.getEventChannel().router
        val screen = ProfileScreen(user, 2)
        val show = Destination("profile_" + user.id, screen, false)
        navigator.navigateTo(show)
    }

    fun canRateComment(comment: Comment): Boolean {
        val readerActivity = value as ReaderActivity
        val viewModel = readerActivity.viewModel
        if (!viewModel.authManager.isAuthorized()) {
            com.bumptech.glide.d_2.a0(readerActivity.supportFragmentManager, null)
            return false
        }
        val currentUser = readerActivity.viewModel.authManager.currentUser
        // A null current user passes this check.
        if (currentUser != null && comment.author.id == currentUser.id) {
            MediaUtils.showToast(readerActivity, ToastMessages.makeNotice("Нельзя оценивать собственный комментарий"), 0f, 14)
            return false
        }
        return true
    }

    fun sendRequest(id: Long, commentId: Long, newRank: Int, body: RequestPayload<Boolean>, onSuccess: () -> Unit, onError: (Any?) -> Unit) {
        val readerActivity = value as ReaderActivity
        val viewModel = readerActivity.viewModel
        if (!viewModel.authManager.isAuthorized()) {
            val fragmentManager = readerActivity.supportFragmentManager
            com.bumptech.glide.d_2.a0(fragmentManager, null)
            onSuccess.invoke()
            return
        }
        // If no thread exists for this id, the vote is skipped and neither callback runs.
        readerActivity.viewModel.analytics.findThread(id)?.voteComment(commentId, newRank, readerActivity.viewModel.media.sourceId, body, onSuccess, onError)
    }
}
