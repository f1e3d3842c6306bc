package app.comment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import api.ApiClient
import api.SourceLookup
import app.comments3.BaseCommentViewModel
import app.core2.AppPreferences
import app.core2.SessionManager
import app.events.UiEvent
import app.feed.items.ReviewItem
import app.json.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.withContext
import reviews.adapter.ReviewBody
import ru.zenvavo.client.model.review.ExtendedReview
import kotlin.coroutines.CoroutineContext

/**
 * One review's screen (CommentFragment, ScopedSwitchingProvider id 32): the review [reviewId] of
 * the arguments, its text as the list's first row above its comments, and the reader's vote on it.
 * Written from its callers in this folder (the collectors, ReviewClickListener, ReviewMenuClickListener).
 */
class CommentViewModel(
    savedStateHandle: SavedStateHandle,
    authManager: SessionManager,
    flowPreferences: AppPreferences,
    remoteSource: ApiClient,
) : BaseCommentViewModel(authManager, flowPreferences, remoteSource) {
    val reviewId: Long = savedStateHandle.get<Number>("reviewId")!!.toLong()
    val review = MutableStateFlow<ExtendedReview?>(null)
    val likeState = MutableLiveData(false)
    val dislikeState = MutableLiveData(false)

    /** The toasts and other events the screen shows. */
    val uiEvents = eventChannel.receiveAsFlow().filterIsInstance<UiEvent>()

    init {
        launchWithLoadingState(this, Dispatchers.IO) {
            try {
                review.value = remoteSource.userApi.fetchReview(reviewId, SourceLookup.defaultSource.apiSlug)
                listController.loadComments(reviewId, "review", title, false, false)
            } catch (e: Throwable) {
                if (e is ApiException) eventChannel.trySend(e.toast) else e.printStackTrace()
            }
        }
    }

    /** Each comment takes its row (ReviewItem, as ServicesFactory's comment rows bind it); the review's text goes above them once the review has loaded. */
    override fun onItemsUpdated(items: ArrayList<Any>) {
        for (i in items.indices) items[i] = ReviewItem.rowOf(items[i])
        review.value?.let { items.add(0, ReviewBody(it.title, null, it.content, null)) }
    }

    fun launchWithState(state: MutableLiveData<Boolean>, context: CoroutineContext, block: suspend CoroutineScope.() -> Unit) =
        launchWithLoading(this, state, context, block)

    suspend fun like(onVoted: () -> Unit) = vote(1, onVoted)

    suspend fun dislike(onVoted: () -> Unit) = vote(0, onVoted)

    /** Sends the vote (1 up, 0 down, as the other votes of the app); the review keeps the counts that come back. */
    private suspend fun vote(value: Int, onVoted: () -> Unit) {
        val shown = review.value ?: return
        try {
            shown.vote = remoteSource.readerApi.submitVote(value, shown.id, SourceLookup.defaultSource.apiSlug, "reviews")
            withContext(Dispatchers.Main) { onVoted() }
        } catch (e: Throwable) {
            // Only an ApiException is told to the user; any other failure is printed.
            if (e is ApiException) eventChannel.trySend(e.toast) else e.printStackTrace()
        }
    }
}
