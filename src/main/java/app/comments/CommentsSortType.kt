package app.comments

/** The order comments are loaded in; stored by name under "comments_sort_type". */
enum class CommentsSortType(val key: String) {
    NEWEST("sort_type=desc")
}
