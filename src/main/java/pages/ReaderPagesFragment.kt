package pages

import androidx.fragment.app.Fragment

/** The reader's page view (pager or webtoon list), as the reader screen drives it. */
abstract class ReaderPagesFragment : Fragment() {
    /** Scrolls to [page] of the chapter [contentId]; -1 when that page is not in the list. */
    abstract fun scrollToPage(page: Int, contentId: Long): Int

    abstract fun previousPage()

    abstract fun nextPage()
}
