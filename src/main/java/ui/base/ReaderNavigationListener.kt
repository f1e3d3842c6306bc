package ui.base

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout

/**
 * A screen whose list scrolls under an app bar: the tabs that hold it reach its list (to let go of
 * the list's adapter when the tab is left, or to scroll it back to the top).
 */
interface ReaderNavigationListener {
    fun getRecyclerView(): RecyclerView?

    fun getAppBarLayout(): AppBarLayout?
}
