package pages

/** A screen that can show a given page of the open chapter. */
interface PageSelectListener {
    fun jumpToPage(page: Int)
}
