package app.comments3

import api.SourceLookup
import app.commenttree.CommentNode
import app.ignore.IgnoreEvent
import ru.zenvavo.client.model.Toast
import ru.zenvavo.client.model.user.LibUser

fun CommentThreadViewModel.ignoreUser(
    user: LibUser,
    note: String,
) = launch {
    // returnValue!! throws without a session. A null result from addIgnore ends the action with no
    // list change and no events.
    val ignore = remoteSource.getCommentApi()
        .addIgnore(authManager.returnValue!!.id, user.id, SourceLookup.defaultSource.id, note) ?: return@launch
    // Drop the ignored user's comments from the loaded thread
    (commentsState.value?.second as? ArrayList<CommentNode>)?.removeAll { it.comment.user.id == user.id }
    // The cast gives null for a list that is not an ArrayList, and then nothing is removed.
    updateState(force = false, delay = 15)
    eventChannel.send(IgnoreEvent(user, ignore))
    eventChannel.send(Toast(2, "Пользователь добавлен в игнор-лист"))
}
