package app.reader

/** The field a user's comment list is sorted by; its lower-case name is the API's sort_by value. */
enum class CommentSortField {
    ID;

    /** Its entry in the list's controls sheet (ControlsClickListener 1): its name. */
    val title: String get() = name
}
