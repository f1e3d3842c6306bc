package app.pager

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * ViewPager2 adapter over a list of page fragments owned by [host]'s child fragment manager.
 * With kind 0 every page carries the id its caller gives (a tab or folder id), used as the page's
 * stable item id so inserted pages keep their state; with kind 1 pages are keyed by position.
 */
class PageAdapter(val kind: Int, host: Fragment) : FragmentStateAdapter(host) {

    /** The page fragments, in tab order. */
    val fragments = ArrayList<Fragment>()

    /** The callers' page ids, one per entry of [fragments]. */
    val pages = ArrayList<Int>()

    fun addPage(id: Int, fragment: Fragment) {
        pages.add(id)
        fragments.add(fragment)
    }

    fun addFragment(id: Int, fragment: Fragment) = addPage(id, fragment)

    fun addFragment(fragment: Fragment) = addPage(fragments.size, fragment)

    fun getFragmentAt(position: Int): Fragment? = fragments.getOrNull(position)

    fun fragmentAt(position: Int): Fragment? = getFragmentAt(position)

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]

    override fun getItemId(position: Int): Long =
        if (kind == 0) pages[position].toLong() else position.toLong()

    override fun containsItem(itemId: Long): Boolean =
        if (kind == 0) pages.any { it.toLong() == itemId } else itemId in 0 until fragments.size
}
