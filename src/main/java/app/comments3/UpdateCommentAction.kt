package app.comments3

/**
 * Runs appendComments inside launch with the arguments unchanged.
 */
fun CommentThreadViewModel.updateComment(
    commentId: Long,
    sourceId: String,
    updatedText: String,
    isEdit: Boolean,
) = launch { appendComments(commentId, sourceId, updatedText, isEdit) }
