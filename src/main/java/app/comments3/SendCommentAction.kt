package app.comments3

/**
 * Runs refreshCommentsRequest (the thread's load under a comment) inside launch with the arguments unchanged.
 */
fun CommentThreadViewModel.sendComment(
    ratingLevel: Long,
    sourceId: String,
    commentId: Long,
    threadId: String,
) = launch { refreshCommentsRequest(ratingLevel, sourceId, commentId, threadId) }
