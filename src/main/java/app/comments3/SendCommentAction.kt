package app.comments3

/**
 * Runs loadThread inside launch with the arguments unchanged.
 */
fun CommentThreadViewModel.sendComment(
    ratingLevel: Long,
    sourceId: String,
    commentId: Long,
    threadId: String,
) = launch { loadThread(ratingLevel, sourceId, commentId, threadId) }
