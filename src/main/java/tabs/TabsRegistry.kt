package tabs

import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.Screen

/**
 * The screens that a host opens over its own content ([kind] names the host; 3 is the reader): a
 * Cicerone whose navigator the host attaches while it is resumed.
 */
class TabsRegistry(val kind: Int) {
    private val cicerone = Cicerone.create(Router())

    val navigatorHolder: NavigatorHolder get() = cicerone.getNavigatorHolder()

    /** The router of the screens the host opens (its comments, their forms). */
    val router: Router get() = cicerone.router

    fun navigateTo(screen: Screen) = cicerone.router.navigateTo(screen)
}
