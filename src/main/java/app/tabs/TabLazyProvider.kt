/*
 * Supplies the values behind TabsFragment's three lazy properties, chosen by switchIndex: 0 gives
 * the tab's Cicerone, 1 a ScreenNavigator over the child fragment manager, and any other value the
 * router of that Cicerone.
 */
package app.tabs

import app.reader2.ScreenNavigator
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Router

class TabLazyProvider(
    private val tabsFragment: TabsFragment,
    private val switchIndex: Int
) : () -> Any {

    override fun invoke(): Any {
        return when (switchIndex) {
            0 -> {
                val holder = tabsFragment.ciceroneHolder
                val currentScopeKey = tabsFragment.requireArguments().getString("tcf_extra_name")!!
                val containers = holder.containers
                // Cicerone instances are kept per tab name in the shared registry, so a tab keeps
                // its router across fragment instances; the first access creates and stores one.
                var cicerone = containers[currentScopeKey]
                if (cicerone == null) {
                    cicerone = Cicerone.create(Router())
                    containers[currentScopeKey] = cicerone
                }
                cicerone
            }
            1 -> {
                ScreenNavigator(tabsFragment, tabsFragment.requireActivity(), tabsFragment.childFragmentManager)
            }
            else -> {
                (tabsFragment.ciceroneLazy.value as Cicerone<*>).router as Router
            }
        }
    }
}
