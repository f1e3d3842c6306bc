package app.comments3

import api.SourceLookup
import app.comments.CommentThread
import app.ignore.IgnoreEvent
import ru.zenvavo.client.model.Toast
import ru.zenvavo.client.model.user.LibUser

fun CommentThreadViewModel.ignoreUser(
    user: LibUser,
    note: String,
) = launch {
    // authUser!! throws without a session. A null result from addIgnore ends the action with no
    // list change and no events.
    val ignore = remoteSource.feedApi
        .addIgnore(authManager.authUser!!.id, user.id, SourceLookup.defaultSource.apiSlug, note) ?: return@launch
    // Drop the ignored user's comments from the loaded thread
    (commentsState.value?.first as? ArrayList<CommentThread>)?.removeAll { it.comment.author.id == user.id }
    // The cast gives null for a list that is not an ArrayList, and then nothing is removed.
    updateState(force = false, delay = 15)
    eventChannel.send(IgnoreEvent(user, ignore))
    eventChannel.send(Toast(2, "Пользователь добавлен в игнор-лист"))
}
