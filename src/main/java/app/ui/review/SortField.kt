package app.ui.review

import ru.zenvavo.R

/** The reviews list's evaluation filter, sent as evaluation when not empty; ALL sends none. */
enum class SortField(val param: String, val titleId: Int) {
    ALL("", R.string.all),
}
