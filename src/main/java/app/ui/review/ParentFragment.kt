package app.ui.review

/** The reviews list's review type filter, sent as type when not empty; ANY sends none. */
enum class ParentFragment(val param: String) {
    ANY(""),
}
