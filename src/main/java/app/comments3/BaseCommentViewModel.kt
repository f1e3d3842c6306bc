package app.comments3

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import api.ApiClient
import app.comments.buildCommentItems
import app.core2.AppPreferences
import app.core2.SessionManager
import app.listitems.CommentPlaceholder
import app.listitems.ListItem
import app.listitems.ProgressItem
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
     * Holds a single progress item until the first result, so the list shows loading before
     * anything arrives.
     */
    val itemsFlow = MutableStateFlow<List<ListItem>>(arrayListOf(ProgressItem(true)))

    init {
        // Errors and completion both end in the empty state, and the error value is ignored.
        val onComplete: () -> Unit = ::showEmptyState
        listController.onError = { onComplete() }
        listController.onComplete = onComplete
        listController.listener = ::loadItems
    }

    /**
     * Final, so the loading state always comes from listController.
     */
    final override fun getLoadingState(): LiveData<*> = listController.loadingState

    val title: String
        get() = buildString {
            append(feedState().value.title)
            appendExtra(this)
        }

    open fun feedState() = flowPreferences.feedState()

    open fun appendExtra(stringBuilder: StringBuilder) = Unit

    open fun loadItems(commentList: List<Comment>?, comment: Comment?, isChapterSource: Boolean, isStack: Boolean) {
        // An empty comment list is passed as null, so empty and absent lists are treated the same.
        val updatedList = buildCommentItems(
            commentList?.takeIf(Collection<*>::isNotEmpty),
            comment,
            flowPreferences.commentsSortType().value,
            isChapterSource,
            isStack,
            false,
        )
        publishItems(updatedList)
    }

    open fun onItemsUpdated(items: ArrayList<ListItem>) = Unit

    /**
     * onItemsUpdated runs before the flow is set, so a subclass can change the list before
     * collectors see it.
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
