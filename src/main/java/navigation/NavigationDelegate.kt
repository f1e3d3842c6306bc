package navigation

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.FragmentManager
import app.extensions.FragmentExtensions
import app.main.MainViewModel
import app.tabs.RouterOwner
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import ru.zenvavo.R
import ru.zenvavo.client.model.filter.IndependentFilter
import ru.zenvavo.feature.main.ui.MainActivity

/**
 * The main screen's bottom navigation. Each tab is one fragment of the container, created on first
 * use and only hidden while another tab shows, so its own screens stay. [backStack] holds the tabs
 * in the order they were last selected, the current one last.
 */
class NavigationDelegate : NavigationBarView.OnItemSelectedListener, NavigationBarView.OnItemReselectedListener {

    lateinit var navigationView: BottomNavigationView
    lateinit var fragmentManager: FragmentManager
    lateinit var viewModel: MainViewModel
    lateinit var activity: MainActivity
    lateinit var backStack: ArrayList<String>

    /** Asked first about every selected item; an item it consumes (the drawer's) selects no tab. */
    var listener: MainActivity? = null

    fun defaultTag(): String = "home"

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        if (listener?.closeDrawerOnItemClick(item.itemId) == true) return false
        val tag = tagFor(item.itemId) ?: return false
        backStack.remove(tag)
        backStack.add(tag)
        showTab(this, tag)
        return true
    }

    /** Selecting the shown tab again takes it back to its first screen. */
    override fun onNavigationItemReselected(item: MenuItem) {
        val tag = tagFor(item.itemId) ?: return
        (fragmentManager.findFragmentByTag(tag) as? RouterOwner)?.navigator?.backTo(null)
    }

    /** Opens [screen] on top of the shown tab. */
    fun navigate(screen: FragmentScreen) {
        (fragmentManager.primaryNavigationFragment as? RouterOwner)?.navigator?.navigateTo(screen)
    }

    /**
     * Shows the catalog tab and hands its screen (tagged "catalog") [sort] and [filters] as an event
     * (a Bundle, under "sort" and "filters"; a null one is left out) for it to apply. The tab's
     * transaction runs first, so that a catalog shown for the first time is there to take it.
     */
    fun openCatalog(sort: String? = null, filters: List<IndependentFilter>? = null) {
        navigationView.selectedItemId = menuIdFor("catalog")
        fragmentManager.executePendingTransactions()
        val result = Bundle()
        if (sort != null) result.putString("sort", sort)
        if (filters != null) result.putParcelableArrayList("filters", ArrayList(filters))
        FragmentExtensions.postResult(activity, "catalog", result, -1)
    }

    companion object {
        private val MENU_IDS = mapOf(
            "home" to R.id.navigation_home,
            "catalog" to R.id.navigation_catalog,
            "bookmarks" to R.id.navigation_bookmarks,
            "notifications" to R.id.navigation_notifications,
        )

        @JvmStatic
        fun menuIdFor(tag: String): Int = MENU_IDS.getValue(tag)

        fun tagFor(menuId: Int): String? = MENU_IDS.entries.firstOrNull { it.value == menuId }?.key

        /** Shows the tab [tag], creating its fragment the first time, hides the others and makes it the primary one. */
        @JvmStatic
        fun showTab(delegate: NavigationDelegate, tag: String) {
            val manager = delegate.fragmentManager
            val tabs = delegate.viewModel.tabs
            val transaction = manager.beginTransaction()
            var shown = manager.findFragmentByTag(tag)
            if (shown == null) {
                shown = tabs[tag]?.creator?.create(manager.fragmentFactory) ?: return
                transaction.add(R.id.fragmentContainer, shown, tag)
            } else {
                transaction.show(shown)
            }
            for (key in tabs.keys) {
                if (key != tag) manager.findFragmentByTag(key)?.let { transaction.hide(it) }
            }
            transaction.setPrimaryNavigationFragment(shown)
            transaction.commit()
        }
    }
}
