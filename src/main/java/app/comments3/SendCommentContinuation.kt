/*
 * Saves the JSON as an edit when editComment is set, otherwise as a new comment, then matches the
 * pin state to sticky and emits SendEvent; a saving ApiException sends only its toast.
 */
package app.comments3

import app.json.ApiException
import org.json.JSONObject

internal suspend fun CommentEditorViewModel.sendComment(json: JSONObject) {
    val result = runCatching {
        val edited = editComment
        var saved = if (edited != null) {
            remoteSource.chapterApi.editComment(sourceId, edited.id, json)
        } else {
            remoteSource.chapterApi.addComment(sourceId, postId, postType, json, comment, postPage)
        }

        // The pin state is applied after saving; its failure does not fail the send
        runCatching {
            val current = editComment
            if (current == null) {
                if (sticky) {
                    saved = remoteSource.chapterApi.setCommentSticky(sourceId, saved.id, true)
                }
            } else if ((current.sticky != null) != sticky) {
                saved = remoteSource.chapterApi.setCommentSticky(sourceId, current.id, sticky)
            }
        }.exceptionOrNull()?.let { e ->
            if (e is ApiException) {
                eventChannel.send(SendEvent(saved, e.toast))
            }
        }
        saved
    }
    result.onSuccess { eventChannel.send(SendEvent(it, null)) }

    val error = result.exceptionOrNull() ?: return
    if (error is ApiException) {
        eventChannel.send(error.toast)
    }
    error.printStackTrace()
}
