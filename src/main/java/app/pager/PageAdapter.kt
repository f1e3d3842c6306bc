package app.pager

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * ViewPager2 adapter over a list of page fragments owned by [host]'s child fragment manager.
 * With kind 0 every page carries the id its caller gives (a tab or folder id), used as the page's
 * stable item id so inserted pages keep their state; with kind 1 pages are keyed by position.
 */
class PageAdapter(val kind: Int, host: Fragment) : FragmentStateAdapter(host) {

    /** The pages in tab order: each caller's page id (a tab or folder id) with its fragment. */
    val pages = ArrayList<Pair<Int, Fragment>>()

    /** The page fragments, in tab order. */
    val fragments: List<Fragment>
        get() = pages.map { it.second }

    fun addPage(id: Int, fragment: Fragment) {
        pages.add(Pair(id, fragment))
    }

    fun containsFolder(id: Int): Boolean = pages.any { it.first == id }

    fun addFragment(id: Int, fragment: Fragment) = addPage(id, fragment)

    fun addFragment(fragment: Fragment) = addPage(fragments.size, fragment)

    fun getFragmentAt(position: Int): Fragment? = fragments.getOrNull(position)

    fun fragmentAt(position: Int): Fragment? = getFragmentAt(position)

    /** A page's tab title: its one caller, the team page, adds its pages with none, and no file gives their words. */
    @Suppress("UNUSED_PARAMETER")
    fun getTitle(position: Int): CharSequence? = null

    override fun getItemCount(): Int = pages.size

    override fun createFragment(position: Int): Fragment = pages[position].second

    override fun getItemId(position: Int): Long =
        if (kind == 0) pages[position].first.toLong() else position.toLong()

    override fun containsItem(itemId: Long): Boolean =
        if (kind == 0) pages.any { it.first.toLong() == itemId } else itemId in 0 until pages.size
}
