/*
 * Holds a comment screen's arguments from SavedStateHandle and decides what to load. When
 * commentId is set, a single comment is loaded through listController.refreshComments; otherwise a
 * page of comments is loaded. When postPage is present, the reader's preferences apply. If reader
 * comments are disabled or the post is closed, itemsFlow gets one placeholder spec instead of
 * comments, both when a page is requested and when loaded items arrive.
 */
package app.comments3

import androidx.lifecycle.SavedStateHandle
import api.ApiClient
import api.SourceLookup
import app.commentspec.ClosedCommentSpec
import app.commentspec.CommentSpec
import app.commentspec.OpenCommentSpec
import app.core2.AppPreferences
import app.core2.SessionManager
import app.comments.CommentThread
import app.comments.CommentsSortType
import com.fredporciuncula.flow.preferences.Preference
import ru.zenvavo.client.model.comment.Comment

class CommentsViewModel(
    savedStateHandle: SavedStateHandle,
    authManager: SessionManager,
    flowPreferences: AppPreferences,
    remoteSource: ApiClient
) : BaseCommentViewModel(authManager, flowPreferences, remoteSource) {
    val postType: String = savedStateHandle.get<String>("postType")!!
    val sourceId: String = savedStateHandle.get<String>("sourceId")!!
    /**
     * postId is read as any Number and widened, so Int and Long arguments both work; a missing
     * postType, sourceId or postId throws during construction.
     */
    val postId: Long = savedStateHandle.get<Number>("postId")!!.toLong()

    val postPage: Int? = savedStateHandle.get<Int>("postPage")

    var isClosedByUser = false
    var commentId: Long? = savedStateHandle.get<Long>("commentId")
    val closed: Boolean = savedStateHandle.get<Boolean>("closed") ?: false


    /**
     * With a commentId, each update reported by listController sets isClosedByUser.
     */
    init {
        if (commentId != null) {
            listController.onCommentUpdated = {
                isClosedByUser = true
            }
            listController.refreshComments(postId, commentId!!, postType, title)
        } else {
            loadComments()
        }
    }

    override fun appendExtra(builder: StringBuilder) {
        postPage?.let {
            builder.append("&post_page=$it")
        }
    }

    /**
     * A reader page (postPage set) uses its own sort preference, separate from the general
     * comments sort.
     */
    override fun currentSettings(): Preference<CommentsSortType> {
        if (postPage != null)
            return flowPreferences.readerCommentsSortType
        return flowPreferences.commentsSortType
    }

    fun loadComments() {
        if (commentId != null) {
            commentId?.let { commentId ->
                listController.refreshComments(postId, commentId, postType, title)
            }
        } else {
            loadPage(false)
        }
    }

    fun loadPage(loadNext: Boolean) {
        val pagePost = postPage
        if (pagePost != null) {
            val readerCommentsDisabled = flowPreferences.readerCommentsDisabled.get()

            // Example: closed true shows ClosedCommentSpec even with reader comments enabled,
            // while closed false with comments disabled shows OpenCommentSpec; here commentsState
            // is also set to null, unlike in loadItems.
            if (readerCommentsDisabled || closed) {
                listController.commentsState.value = null
                val commentState = arrayListOf<CommentSpec>(if (closed) ClosedCommentSpec else OpenCommentSpec)
                itemsFlow.value = commentState
                return
            }

        }
        listController.loadComments(postId, postType, title, loadNext, false)
    }

    /**
     * True only when sourceId equals the default source's apiSlug; the fragment then skips the
     * source theme.
     */
    fun isSourceAuthorized(): Boolean {
        return SourceLookup.defaultSource.apiSlug == sourceId
    }

    override fun loadItems(
        list: List<CommentThread>?,
        comment: Comment?,
        isClean: Boolean,
        isNext: Boolean
    ) {

        // The same gate runs on loaded items, so a preference change made while a load is running
        // still ends in the placeholder.
        val pagePost = postPage
        if (pagePost != null) {
            val readerCommentsDisabled = flowPreferences.readerCommentsDisabled.get()

            if (readerCommentsDisabled || closed) {
                val commentState = arrayListOf<CommentSpec>(if (closed) ClosedCommentSpec else OpenCommentSpec)
                itemsFlow.value = commentState
                return
            }

        }
        super.loadItems(list, comment, isClean, isNext)
    }
}
