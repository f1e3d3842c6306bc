package app.reader

/** The field a user's comment list is sorted by; its lower-case name is the API's sort_by value. */
enum class CommentSortField {
    ID,
}
