package app.downloads.actions

import androidx.lifecycle.SavedStateHandle
import api.ApiClient
import api.SourceLookup
import app.core2.SessionManager
import app.json.ApiException
import O9.FriendsItem
import O9.LabelItem
import O9.ProgressItem
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import ru.zenvavo.client.model.Toast
import ru.zenvavo.client.model.user.LibUser
import ui.base.BaseViewModel

/**
 * The friends screen's view model: the friends of the "user" argument in sections by their
 * [FriendsPager]'s type (1 friends, 2 requests received, 3 requests sent, 4 friends in common with
 * the signed-in user), each paged on its own; [events] carries the server's toasts.
 */
class CollectionViewModel(
    val account: SessionManager,
    val api: ApiClient,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

    val profile: LibUser = savedStateHandle.get<LibUser>("user")!!
    /** The search text that the lists are filtered by; null lists everyone. */
    val query = MutableStateFlow<String?>(null)
    val events = Channel<Toast>(Channel.BUFFERED)
    private val sections = (1..4).associateWith { FriendsPager(this, it) }
    /** The sections shown: the requests on the user's own list, the friends in common on another's. */
    val sectionTypes = if (account.authUser?.id == profile.id) listOf(1, 2, 3) else listOf(1, 4)

    init {
        sectionTypes.forEach { sections.getValue(it).startLoad() }
    }

    internal fun sections(): Map<Int, FriendsPager> = sections

    /** A section's rows before it has any: the loading row, or the label that says nobody is there. */
    fun placeholderItems(loading: Boolean): List<FriendsItem> = listOf(if (loading) ProgressItem else LabelItem())

    /** Lists the friends whose names hold [text] (everyone for a blank one) in each section shown. */
    fun search(text: String?) {
        query.value = text?.takeIf { it.isNotBlank() }
        sectionTypes.forEach { sections.getValue(it).startLoad() }
    }

    /** Takes back the request sent to [userId] and drops it from the sent requests. */
    suspend fun cancelRequest(userId: Long) = friendshipAction {
        api.mediaApi.removeFriendship(userId)
        val sent = sections.getValue(3)
        sent.itemsState.value = sent.itemsState.value?.filter { it.userId != userId }
        sent.publishItems()
    }

    /** Sends [userId] a friend request; the sent requests, where shown, load again. */
    suspend fun sendRequest(userId: Long) = friendshipAction {
        api.feedApi.updateFriendship(-1, userId, SourceLookup.defaultSource.apiSlug)
        if (3 in sectionTypes) sections.getValue(3).startLoad()
    }

    /** Runs [action], showing the server's refusal as a toast. */
    private suspend fun friendshipAction(action: suspend () -> Unit) {
        try {
            action()
        } catch (error: ApiException) {
            events.send(error.toast)
        }
    }
}
