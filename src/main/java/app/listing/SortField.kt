package app.listing

/**
 * The users list's sort field: [key] is sent as sort_by, [title] names it in the sort sheet. The
 * code names only "id", the field the list takes when none is chosen.
 */
enum class SortField(val key: String, val title: String) {
    ID("id", "ID")
}
