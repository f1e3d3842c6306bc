/*
 * Keeps the rows a comment screen shows in itemsFlow, and fills it from a CommentThreadViewModel
 * that init wires up. The controller's listener calls loadItems, which turns loaded threads into
 * rows with buildCommentItems and hands them to publishItems. Errors and completion both publish a
 * placeholder list instead. Subclasses can change the sort preference, add to the title and see
 * each list through onItemsUpdated before collectors get it.
 */
package app.comments3

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import api.ApiClient
import app.comments.CommentThread
import app.comments.CommentUtils
import app.comments.CommentsSortType
import app.comments.buildCommentItems
import app.core2.AppPreferences
import app.core2.SessionManager
import app.comments.items.CommentListItem as ListItem
import app.comments.items.CommentPlaceholder
import app.feed.items.ProgressItem
import app.listeners.CommentsStateListener
import com.fredporciuncula.flow.preferences.Preference
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import ru.zenvavo.client.model.comment.Comment
import ui.base.BaseViewModel

abstract class BaseCommentViewModel(
    val authManager: SessionManager,
    val flowPreferences: AppPreferences,
    val remoteSource: ApiClient,
) : BaseViewModel() {

    val eventChannel = Channel<Any>(Channel.BUFFERED)
    val listController = CommentThreadViewModel(
        authManager,
        remoteSource,
        eventChannel,
        viewModelScope,
    )
    /**
     * Starts as a single ProgressItem(true) row, which stays until the first publish.
     */
    val itemsFlow = MutableStateFlow<List<ListItem>>(arrayListOf(ProgressItem(true)))

    init {
        val onComplete: () -> Unit = ::showEmptyState
        // An error publishes the same placeholder list as completion.
        listController.onError = { onComplete() }
        listController.onComplete = onComplete
        listController.listener = CommentsStateListener(::loadItems)
    }

    final override fun getLoadingState(): LiveData<*> = listController.loadingState

    val title: String
        get() = buildString {
            // The getter runs on every read, so the title follows the current sort preference.
            append(currentSettings().get().key)
            appendExtra(this)
        }

    open fun currentSettings(): Preference<CommentsSortType> = flowPreferences.commentsSortType

    open fun appendExtra(stringBuilder: StringBuilder) = Unit

    open fun loadItems(commentList: List<CommentThread>?, comment: Comment?, isChapterSource: Boolean, isStack: Boolean) {
        // An empty commentList becomes null, so an empty list and no threads build the same items.
        val updatedList = CommentUtils.buildCommentItems(
            commentList?.takeIf(Collection<*>::isNotEmpty),
            comment,
            flowPreferences.commentsMaxLevel.get(),
            isChapterSource,
            isStack,
            false,
        )
        publishItems(updatedList)
    }

    open fun onItemsUpdated(items: ArrayList<ListItem>) = Unit

    /**
     * The hook runs before the assignment, so any edits a subclass makes to the list are in the
     * value collectors receive.
     */
    fun publishItems(items: ArrayList<ListItem>) {
        onItemsUpdated(items)
        itemsFlow.value = items
    }

    fun showEmptyState() {
        val updatedList = arrayListOf<ListItem>(CommentPlaceholder, ProgressItem(false))
        publishItems(updatedList)
    }
}
