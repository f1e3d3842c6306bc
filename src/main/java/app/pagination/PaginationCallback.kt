package app.pagination

import app.ui.actions2.PagePickerListener

/**
 * A paged list's screen (MediaFragment): told when its list nears the end (EndlessScrollListener)
 * and when a page is picked, which the page picker reports as [onPagePicked].
 */
interface PaginationCallback : PagePickerListener {
    fun onLoadMore()

    fun onPageSelected(page: Int)

    override fun onPagePicked(page: Int) = onPageSelected(page)
}
