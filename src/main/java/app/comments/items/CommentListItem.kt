package app.comments.items

/** A row of a title's comments block: these objects, comment threads, CommentText and ProgressItem. */
typealias CommentListItem = Any

/** The block's header row. */
object CommentPlaceholder

/** Stands for the block when the user has turned the title page's comments off. */
object CommentsDisabled

/** The gap above and below a single opened thread. */
class CommentSpacer
