package app.commentspec

/** A row that stands for a chapter's whole comment list in the reader (a page's comments, postPage set). */
sealed interface CommentSpec

/** The chapter's comments are closed. */
object ClosedCommentSpec : CommentSpec

/** The user has turned the reader's comments off; the row stands in for them until they are opened. */
object OpenCommentSpec : CommentSpec
