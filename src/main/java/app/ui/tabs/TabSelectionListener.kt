/*
 * Forwards tab callbacks to one of two targets fixed by the constructor, a ViewPager or a
 * TitleFragment, stored in kind as 0 or 1 and cast back from target in each callback. For the
 * pager, a sets the current item to the tab's d. For the fragment, a recolors its progressSpan
 * with a theme color at one of two alpha levels. b looks up the child fragment tagged "f" followed
 * by d and detaches its navigator's adapter.
 */
package app.ui.tabs

import androidx.viewpager.widget.ViewPager
import app.comments4.TitleFragment
import app.helpers.resolveColor
import app.helpers.withAlpha
import app.ui.tabs.d_2
import app.ui.tabs.g_2
import recycler.RecyclerUtils
import ui.base.BaseFragment
import ui.base.ReaderNavigationListener

class TabSelectionListener: d_2 {
    private val kind : Int
    private val target : Any?
    constructor(viewPager: ViewPager) {
        kind = 0
        target = viewPager
    }

    constructor(fragment: TitleFragment) {
        kind = 1
        target = fragment
    }

    private fun onTabReselected(tab: g_2?) {}

    override fun a(tab: g_2?) {
        when(kind) {
            0 -> {
                val viewPager = target as ViewPager
                // This branch requires a non-null tab, unlike the fragment branch, which maps a
                // null tab to -1.
                val position = tab!!.d

                viewPager.currentItem = position
            }
            1 -> {
                val fragment = target as TitleFragment
                val index = tab?.d ?: -1
                // Index 1 gets alpha 204; every other index, including -1, gets 163.
                val applyBlurEffect = index == 1

                val argumentBundle = fragment.progressSpan
                // Nothing is recolored when progressSpan is null.
                argumentBundle?.let {
                    val c = fragment.contextThemeWrapper
                    val colorString = c.resolveColor(2130969959)
                    it.color = colorString.withAlpha(if(applyBlurEffect) 204 else 163)
                }
            }
        }
    }

    override fun b(tab: g_2?) {
        when(kind) {
            0 -> {
            }
            1 -> {
                try {
                    // A null tab produces the tag "fnull".
                    val tag = "f${tab?.d}"
                    val fragment = (target as TitleFragment).U0().F(tag)
                    if(fragment != null && fragment is BaseFragment) {
                        // The adapter is only detached when the fragment still has its binding and
                        // implements ReaderNavigationListener.
                        if(fragment.hasBinding() && fragment is ReaderNavigationListener) {
                            RecyclerUtils.detachAdapter(fragment.navigator)
                        }
                    }
                } catch (e : Exception) {
                    // A failed cast or lookup is printed and swallowed, so the tab change itself
                    // continues.
                    e.printStackTrace()
                }
            }
        }
    }
}
