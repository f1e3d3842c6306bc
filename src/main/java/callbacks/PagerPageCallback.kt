package callbacks

import androidx.viewpager2.widget.ViewPager2
import app.chapter.ui.ReaderPagerFragment

/**
 * The reader pager's page changes. Kind 2 (the one the pager makes) reports each newly selected page to
 * [fragment] (handlePageSelected), except the one jump that the fragment marks with suppressPageCallback (it
 * reports that page itself), which it lets through once.
 */
class PagerPageCallback(private val kind: Int, private val fragment: ReaderPagerFragment) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        when (kind) {
            2 -> {
                if (fragment.suppressPageCallback) {
                    fragment.suppressPageCallback = false
                    return
                }
                fragment.handlePageSelected(position)
            }

            else -> throw IllegalStateException("kind $kind")
        }
    }
}
