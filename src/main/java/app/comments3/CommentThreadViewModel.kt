/*
 * Keeps the comments for one post in a state flow, loads them as pages or as one thread through
 * the API client, and applies local inserts, edits and highlight changes to the stored lists
 * before publishing them. Loads run on the IO dispatcher in the given scope through
 * launchWithLoading, which sets a loading flag for as long as the request runs. loadJob holds the
 * current load so that a new request can cancel it or be dropped. publishState sends results to
 * the state listener as a full list, or, after refreshComments has set isLoadingInitial, sends
 * only the first thread through onCommentUpdated. The in-place changes only take effect while the
 * stored lists are ArrayLists.
 */
package app.comments3

import androidx.lifecycle.MutableLiveData
import api.ApiClient
import app.comments.CommentUtils
import app.comments.CommentThread
import app.core2.SessionManager
import app.listeners.CommentsStateListener
import app.state.LoadingState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.zenvavo.client.model.comment.Comment
import ru.zenvavo.client.model.user.LibUser

open class CommentThreadViewModel(
    val authManager: SessionManager,
    val remoteSource: ApiClient,
    val eventChannel: Channel<Any>,
    val scope: CoroutineScope
) {
    /**
     * The 1-based page that the next fetch asks for. loadComments resets it to 1 or adds one to
     * it, and a failed load-more moves it back.
     */
    var pageNumber = 1
    /**
     * Set true while a refresh or page load runs and false when it ends, including when the load
     * fails or is cancelled.
     */
    val loadingState = LoadingState(false)
    var listener: CommentsStateListener? = null
    /**
     * The first element is the list of top-level threads and the second is the comment that comes
     * with the page. The state is null until the first load.
     */
    val commentsState =
        MutableStateFlow<Pair<List<CommentThread>?, Comment?>?>(null)
    val hasMoreState = MutableStateFlow(false)
    /**
     * The refresh or page load that is running now. loadComments checks it so that two loads do
     * not overlap.
     */
    var loadJob: Job? = null
    var onCommentUpdated: ((CommentThread?) -> Unit)? = null
    /**
     * refreshComments sets this to true and loadComments sets it to false. It decides which of the
     * two outputs publishState uses.
     */
    var isLoadingInitial = false
    var onError: ((Throwable) -> Unit)? = null
    var onComplete: (() -> Unit)? = null

    /**
     * The defaults resend the current state, so a call with no arguments republishes it after an
     * in-place change. Only loadCommentsRequest and updateState pass emit as true.
     */
    fun publishState(
        list: List<CommentThread>? = commentsState.value?.first,
        comment: Comment? = commentsState.value?.second,
        hasMore: Boolean = hasMoreState.value,
        emit: Boolean = false
    ) {
        // A single loaded thread is reported as one item instead of the whole list
        if (isLoadingInitial) {
            // A null list sends null to onCommentUpdated.
            notifyItemUpdated(list?.firstOrNull())
        } else {
            listener?.onResult(list, comment, hasMore, emit)
        }
    }

    open fun notifyItemUpdated(updatedComment: CommentThread?) {
        onCommentUpdated?.invoke(updatedComment)
    }

    /**
     * The target is found by id among the top-level threads when rootId is null. Otherwise the
     * code finds the root thread by rootId and searches inside it. If nothing is found, the method
     * returns without publishing.
     */
    fun setHighlighted(comment: Comment, isActive: Boolean) {
        val targetState =
            if (comment.rootId == null) {
                val topLevel = commentsState.value?.first ?: return
                topLevel.find { it.comment.id == comment.id } ?: return
            } else {
                val topLevel = commentsState.value?.first

                val t2: CommentThread? = topLevel?.find { it.comment.id == comment.rootId }

                when {
                    t2 == null -> return

                    // When clearing a highlight, the whole root thread is searched through
                    // CommentUtils.
                    !isActive -> CommentUtils.findCommentById(t2, comment) ?: return

                    comment.id == t2.comment.id -> t2

                    else -> t2.replies?.let { nested ->
                        nested.firstNotNullOfOrNull { child ->
                            if (comment.id != child.comment.id)
                                // For each direct reply, the reply itself or a match inside it is
                                // taken, and the first hit wins.
                                CommentUtils.findCommentById(child, comment)
                            else {
                                child
                            }
                        }
                    } ?: return
                }
            }

        // The flag is changed on the stored object itself, so the default arguments of
        // publishState already carry the change.
        targetState.highlighted = isActive
        publishState()
    }

    /**
     * New comments always go to the front. A reply goes at index 0 of the replies of the node that
     * findCommentByParentId finds under its root thread, and a top-level comment goes at index 0
     * of the top-level list.
     */
    fun addComment(comment: Comment) {
        if (comment.parentId != null) {
            val items = commentsState.value?.first ?: return

            // When no root matches, indexOfFirst gives -1, getOrNull(-1) gives null, and the
            // method returns without publishing.
            val parentIndex = items.indexOfFirst { it.comment.id == comment.rootId }
            val parent = commentsState.value?.first?.getOrNull(parentIndex) ?: return
            val match = CommentUtils.findCommentByParentId(parent, comment) ?: return

            // The missing replies list is created as an ArrayList so that the type check below
            // lets the insert happen.
            match.replies ?: run {
                match.replies = ArrayList()
            }

            match.replies?.let { children ->
                val reply = CommentThread(comment, null)
                // If the replies list is another List type, the insert is skipped, but the state
                // is still published.
                if (children is ArrayList<CommentThread>) children.add(0, reply)
            }

            // The same parent object taken from this list is written back at its own index.
            commentsState.value?.first?.let { list ->
                if (list is ArrayList<CommentThread>) list[parentIndex] = parent
            }
        } else {
            val list = commentsState.value?.first

            if (list == null) {
                // The first top-level comment on an empty state starts a new ArrayList and keeps
                // the existing second element.
                commentsState.value = Pair(
                    arrayListOf(CommentThread(comment, null)),
                    commentsState.value?.second
                )
            } else {
                val item = CommentThread(comment, null)
                if (list is ArrayList<CommentThread>) list.add(0, item)
            }
        }

        publishState()
    }

    /**
     * The arguments are passed on as commentKey = sourceId, postId = userId and sourceName = url.
     * Any running load is cancelled first, and isLoadingInitial sends the published results to
     * onCommentUpdated.
     */
    fun refreshComments(
        sourceId: Long,
        userId: Long,
        postType: String,
        url: String?
    ) {
        isLoadingInitial = true

        loadJob?.cancel()

        loadJob = launchWithLoading(loadingState) {
            refreshCommentsRequest(sourceId, postType, userId, url)
        }
    }

    internal suspend fun refreshCommentsRequest(
        commentKey: Long,
        postType: String,
        postId: Long,
        sourceName: String?
    ) {
        val thread =
            remoteSource.chapterApi.fetchCommentThread(commentKey, postId, postType, sourceName)

        // A fetched thread replaces the whole state with a one-element list. A null result keeps
        // the old state, but null is still reported.
        if (thread != null) {
            commentsState.value = Pair(arrayListOf(thread), null)
        }

        notifyItemUpdated(thread)
    }

    /**
     * When incrementPage is set and isLoadMore is not, a running load is cancelled and loading
     * restarts at page 1. Any other call returns while a load is still running. For example, a
     * load-more at pageNumber 3 with no running load fetches page 4.
     */
    fun loadComments(
        postId: Long,
        postType: String,
        sourceName: String?,
        isLoadMore: Boolean,
        incrementPage: Boolean
    ) {
        isLoadingInitial = false

        if (incrementPage && !isLoadMore) {
            loadJob?.cancel()
        } else if (loadJob?.isActive == true) {
            return
        }

        if (isLoadMore) {
            pageNumber += 1
        } else {
            pageNumber = 1
        }

        loadJob = launchWithLoading(loadingState) {
            loadCommentsRequest(postId, postType, sourceName, isLoadMore)
        }
    }

    suspend fun loadCommentsRequest(
        postId: Long,
        postType: String,
        sourceName: String?,
        isLoadMore: Boolean
    ) {
        // Every throwable from the request except cancellation ends up in onError.
        val page = pageNumber
        // The fetch uses pageNumber, while page keeps the value from the start for the rollback
        // below. In the result, first is the list, second is the comment and third is the has-more
        // flag.
        runCatching {
            val pg =
                remoteSource.chapterApi.fetchPostComments(pageNumber, postId, postType, sourceName)

            // An empty result only calls onComplete. The state is not published.
            if (pg?.first == null) {
                onComplete?.invoke()
                return@runCatching
            }

            if (!isLoadMore) {
                // Kept as an ArrayList, as the in-place edits (adding, deleting, ignoring) need.
                commentsState.value = Pair(pg.first?.let(::ArrayList), pg.second)
            } else if (commentsState.value != null) {
                val prevList = commentsState.value!!.first
                // plus builds a new list and does not append to the old one in place.
                val newList = prevList?.plus(pg.first!!)
                commentsState.value = Pair(newList, commentsState.value!!.second)
            }

            val state = commentsState.value!!
            hasMoreState.value = pg.third

            publishState(state.first, state.second, pg.third, true)
        }.exceptionOrNull()?.let { e ->
            // A page that did not load is requested again by the next load-more.
            if (isLoadMore && pageNumber == page) pageNumber = page - 1
            // Rethrowing lets the job end as cancelled instead of reporting an error. For example,
            // a load-more moves the page from 2 to 3, the request fails, and pageNumber is set
            // back to 2, so the next load-more asks for page 3 again.
            if (e is CancellationException) throw e
            onError?.invoke(e)
            e.printStackTrace()
        }
    }

    /**
     * Replaces the node that has the same id and keeps its current replies. A reply is searched
     * only among the direct replies of the parent node under its root thread. If any lookup fails,
     * the method returns without publishing.
     */
    fun editComment(comment: Comment) {
        if (comment.parentId != null) {
            val state = commentsState.value?.first ?: return

            val index = state.indexOfFirst { it.comment.id == comment.rootId }
            val parentItem = commentsState.value?.first?.getOrNull(index) ?: return
            val parent = CommentUtils.findCommentByParentId(parentItem, comment) ?: return

            val children = parent.replies ?: return

            val existing = children.find { it.comment.id == comment.id } ?: return

            val childIndex = parent.replies?.indexOf(existing) ?: return

            parent.replies?.let { list ->
                val replacement = CommentThread(comment, existing.replies as ArrayList<CommentThread>?)
                if (list is ArrayList<CommentThread>) list[childIndex] = replacement
            }
        } else {
            val items = commentsState.value?.first ?: return

            val existing = items.find { it.comment.id == comment.id } ?: return

            val index = commentsState.value?.first?.indexOf(existing) ?: return

            commentsState.value?.first?.let { list ->
                val replacement = CommentThread(comment, existing.replies as ArrayList<CommentThread>?)
                if (list is ArrayList<CommentThread>) list[index] = replacement
            }
        }

        publishState()
    }

    /**
     * Sends the vote with the type "comment". onResult and then onDone run on the IO dispatcher.
     * If submitVote throws, neither of them runs, and state is still reset.
     */
    fun voteComment(
        commentId: Long,
        vote: Int,
        sourceId: String,
        state: MutableLiveData<Boolean>,
        onDone: () -> Unit,
        onResult: (Any?) -> Unit
    ) {
        launchWithLoading(state) {
            val result = remoteSource.readerApi.submitVote(vote, commentId, sourceId, "comment")
            onResult(result)
            onDone()
        }
    }

    /** Runs [block] in [scope] off the main thread, with [state] true while it runs. */
    private fun launchWithLoading(state: MutableLiveData<Boolean>, block: suspend CoroutineScope.() -> Unit): Job =
        scope.launch(Dispatchers.IO) {
            // postValue is used because this code runs on a background thread.
            state.postValue(true)
            try {
                block()
            } finally {
                // The finally block resets the flag even when block throws or is cancelled.
                state.postValue(false)
            }
        }

    /** Runs one of the thread's actions (deleting, voting) in [scope] off the main thread. */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(Dispatchers.IO, block = block)

    /** Publishes the list again after an in-place change, [delay] milliseconds later. */
    suspend fun updateState(force: Boolean, delay: Long) {
        // Waits for the given number of milliseconds and then republishes the current state, with
        // force passed on as emit.
        kotlinx.coroutines.delay(delay)
        publishState(emit = force)
    }
}
