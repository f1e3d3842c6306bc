package app.comments3

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import api.ApiClient
import app.core2.SessionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import org.json.JSONArray
import org.json.JSONObject
import ru.zenvavo.client.model.comment.Comment
import ru.zenvavo.ui.widgets.edittext.LibEditText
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

    /** Whether the comment is to be pinned; an edited comment starts from its own pin state. */
    var sticky: Boolean = editComment?.sticky != null

    /** Changes while a send runs; the editor refreshes its labels on each change. */
    val state: LiveData<*> get() = loadingState

    /** The result key the comment list listens on; the editor signals it when it closes. */
    val commentRef: String get() = tagKey

    /**
     * Sends the editor's text as a "doc" JSON document. Nothing is sent while a send runs or when
     * the text yields no content.
     */
    fun send(text: LibEditText) {
        if (submitting) return
        val content = JSONArray()
        text.serializeInto(content, false)
        if (content.length() == 0) return
        val json = JSONObject().put("type", "doc").put("content", content)
        submitting = true
        launchWithLoadingState(this, Dispatchers.IO) {
            try {
                sendComment(json)
            } finally {
                submitting = false
            }
        }
    }
}
