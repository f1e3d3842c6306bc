package app.comments

import ru.zenvavo.R

/** The order comments are loaded in; stored by name under "comments_sort_type"; [titleRes] labels it in a list header. */
enum class CommentsSortType(val key: String, val titleRes: Int) {
    NEWEST("sort_type=desc", R.string.desc)
}
