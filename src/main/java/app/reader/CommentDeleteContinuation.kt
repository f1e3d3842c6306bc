/*
 * Deletes a comment through the chapter API; only a result of type 2 removes the matching item,
 * decrements commentCount and republishes, and the result is sent on channel unless such a result
 * finds no matching item.
 */
package app.reader

import app.adapters.SelectableItem
import ru.zenvavo.client.model.comment.Comment

internal suspend fun CommentsViewModel.deleteCommentAndRemove(comment: Comment) {
    val result = remoteSource.chapterApi.deleteComment(comment.id, String())

    if (result.type == 2) {
        val index = commentsState.value?.indexOfFirst {
            it.comment.id == comment.id
        } ?: return

        if (index == -1) return

        (commentsState.value as? ArrayList<SelectableItem>)?.removeAt(index)
        commentCount--
        publishItems()
    }

    channel.send(result)
}
