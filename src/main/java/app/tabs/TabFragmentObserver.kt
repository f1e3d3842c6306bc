/*
 * Seeds a tab's child navigation when the host activity is created. In onCreate it checks whether
 * the tab's frame_container is empty. If it is, it maps the tab name from the fragment arguments
 * to a root screen and replaces the current screen through the tab's router. It then removes
 * itself, so each registration runs this setup once.
 */
package app.tabs

import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.FragmentScreen
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.fragment.AppBarFragmentFactory
import ru.zenvavo.R
import screens.ScreenCreators

class TabFragmentObserver(val fragment: TabsFragment) : DefaultLifecycleObserver {

    override fun onCreate(owner: LifecycleOwner) {
        fragment.apply {
            // If a child fragment is already in the container, for example one restored with the
            // fragment's state, no root screen is added again.
            if (childFragmentManager.findFragmentById(R.id.frame_container) == null) {
                // The tab name argument is required; a missing one throws here.
                val screenKey = requireArguments().getString("tcf_extra_name")!!

                val screen = when (screenKey) {
                    "home" -> {
                        FragmentScreen(key = "home", clearContainer = true, fragmentCreator = ScreenCreators(24))
                    }
                    "catalog" -> {
                        FragmentScreen(key = "catalog", clearContainer = true, fragmentCreator = ScreenCreators(26))
                    }
                    "notifications" -> {
                        // Notifications and bookmarks need a session: logged-out users get the
                        // auth screen instead, with clearContainer false.
                        if (authManager.isLoggedIn()) {
                            FragmentScreen(
                                key = "notifications",
                                clearContainer = true,
                                fragmentCreator = ScreenCreators(20)
                            )
                        } else {
                            FragmentScreen(
                                key = "auth",
                                clearContainer = false,
                                fragmentCreator = ScreenCreators(25)
                            )
                        }
                    }
                    "bookmarks" -> {
                        if (authManager.isLoggedIn()) {
                            FragmentScreen(key = "bookmarks", clearContainer = true, fragmentCreator = ScreenCreators(21))
                        } else {
                            FragmentScreen(key = "auth", clearContainer = false, fragmentCreator = ScreenCreators(25))
                        }
                    }
                    "settings" -> {
                        FragmentScreen(key = "settings", clearContainer = false, fragmentCreator = AppBarFragmentFactory(false))
                    }
                    else -> null
                }

                if (screen != null) {
                    ((ciceroneLazy.value as Cicerone<*>).router as Router).replaceScreen(screen)
                }
            }
            // Removal keeps later lifecycle events from re-running the setup; TabsFragment adds a
            // new observer on each onAttach.
            owner.lifecycle.removeObserver(this@TabFragmentObserver)
        }
    }
}
