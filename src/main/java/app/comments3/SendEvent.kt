/*
 * Carries the saved comment and an optional toast from sending.
 */
package app.comments3

import app.events.CommentEvent
import ru.zenvavo.client.model.Toast
import ru.zenvavo.client.model.comment.Comment

data class SendEvent(
    val comment: Comment,
    val toast: Toast?,
) : CommentEvent
