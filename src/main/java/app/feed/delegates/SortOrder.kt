package app.feed.delegates

/** The comments' order under the name the comments header's order popup (ClickHandler 2, 5) gives it. */
typealias SortOrder = app.comments.CommentsSortType
