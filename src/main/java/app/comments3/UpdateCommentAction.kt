package app.comments3

/**
 * Runs loadCommentsRequest (a page of comments, appended when the last argument is true) inside launch with the arguments unchanged.
 */
fun CommentThreadViewModel.updateComment(
    commentId: Long,
    sourceId: String,
    updatedText: String,
    isEdit: Boolean,
) = launch { loadCommentsRequest(commentId, sourceId, updatedText, isEdit) }
