package app.ui.review

/** The reviews list's evaluation filter, sent as evaluation when not empty; ALL sends none. */
enum class SortField(val param: String) {
    ALL(""),
}
