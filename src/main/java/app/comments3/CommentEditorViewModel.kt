package app.comments3

import androidx.lifecycle.SavedStateHandle
import api.ApiClient
import app.core2.SessionManager
import kotlinx.coroutines.channels.Channel
import ru.zenvavo.client.model.comment.Comment
import ui.base.BaseViewModel

class CommentEditorViewModel(
    val authManager: SessionManager,
    val remoteSource: ApiClient,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

    /**
     * checkNotNull throws at construction if sourceId, postType, tagKey or postId is absent;
     * comment, editComment and postPage may be null.
     */
    val sourceId: String = checkNotNull(savedStateHandle["sourceId"])
    val postType: String = checkNotNull(savedStateHandle["postType"])
    val tagKey: String = checkNotNull(savedStateHandle["tagKey"])
    val comment: Comment? = savedStateHandle["comment"]
    val editComment: Comment? = savedStateHandle["editComment"]
    /**
     * Read as Number so that either an Int or a Long argument is accepted, then widened to Long.
     */
    val postId: Long = checkNotNull<Number>(savedStateHandle["postId"]).toLong()
    val postPage: Int? = savedStateHandle["postPage"]

    val eventChannel = Channel<Any>(Channel.BUFFERED)
    var submitting = false
}
