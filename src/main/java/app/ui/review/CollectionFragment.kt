package app.ui.review

import ru.zenvavo.R

/** The reviews list's sort, sent as sort_by; only the entry the code names is written, labelled
 * ([titleId]) for the filter sheet. */
enum class CollectionFragment(val param: String, val titleId: Int) {
    NEWEST("newest", R.string.desc),
}
