package app.ui.review

import ru.zenvavo.R

/** The reviews list's review type filter, sent as type when not empty; ANY sends none. */
enum class ParentFragment(val param: String, val titleId: Int) {
    ANY("", R.string.all),
}
