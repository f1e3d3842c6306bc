package app.comments

import ru.zenvavo.R

/**
 * The order comments are loaded in; stored by name under "comments_sort_type"; [titleRes] labels it in a list header.
 * The comments header's order popup (ClickHandler 2) reads it as app.feed.delegates.SortOrder.
 */
enum class CommentsSortType(val key: String, val titleRes: Int) {
    NEWEST("sort_type=desc", R.string.desc),
    OLDEST("sort_type=asc", R.string.first_old);

    /** [titleRes], as the order popup reads it. */
    val labelRes: Int get() = titleRes
}
