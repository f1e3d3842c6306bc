/*
 * Adds a user to the ignore list through the comment API, then strips that user's comments from
 * every loaded thread and sends two events.
 */
package app.comments2

import api.SiteConfig
import app.comments.model.Comment
import app.ignore.IgnoreEvent
import ru.zenvavo.client.model.Toast
import app.filter.ToastCreator
import ru.zenvavo.client.model.user.LibUser

internal suspend fun ignoreUser(manager: CommentThreadManager, user: LibUser, reason: String?) {
    // The `!!` requires a signed-in user; without one it throws before any request.
    val response = manager.remoteSource.getCommentApi().addIgnore(
        targetUserId = manager.authManager.authUser!!.id,
        ignoreUserId = user.id,
        siteId = SiteConfig.siteId,
        reason = reason
    )
    // A null response returns without touching any thread.
    val ignore = response ?: return

    manager.delegates.values.forEach {
        // The filter removes top-level comments by the user and, as a side effect, strips that
        // user's replies from every comment it checks.
        @Suppress("UNCHECKED_CAST")
        (it.commentsState.value?.second as? ArrayList<Comment>)
            ?.removeAll(UserCommentFilter(user, 0))
        it.updateState()
    }
    manager.eventChannel.z(IgnoreEvent(user, ignore))
    manager.eventChannel.z(ToastCreator.makeWarning("Пользователь добавлен в игнор-лист"))
}
