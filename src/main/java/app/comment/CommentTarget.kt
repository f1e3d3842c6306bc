package app.comment

/** What a comment or notification points at: a title, a chapter, or a target known by its key. */
interface CommentTarget
