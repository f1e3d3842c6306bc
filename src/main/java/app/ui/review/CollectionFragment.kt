package app.ui.review

/** The reviews list's sort, sent as sort_by; only the entry the code names is written. */
enum class CollectionFragment(val param: String) {
    NEWEST("newest"),
}
