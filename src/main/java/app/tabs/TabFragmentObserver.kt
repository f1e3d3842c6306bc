package app.tabs

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import ru.zenvavo.R
import screens.ScreenCreators
import settings.SettingsScreenCreator

/**
 * Listens on the host activity's lifecycle, opens this tab's first screen once, then removes
 * itself.
 */
class TabFragmentObserver(val fragment: TabsFragment) : DefaultLifecycleObserver {

    override fun i(owner: LifecycleOwner) {
        fragment.apply {
            // Seeds the tab only when the container is empty, so a back stack restored after
            // recreation is not replaced by a new root screen.
            if (childFragmentManager.findFragmentById(R.id.frame_container) == null) {
                val screenKey = requireArguments().getString("tcf_extra_name")!!

                val screen = when (screenKey) {
                    "home" -> {
                        L1.b_2("home", ScreenCreators(24), true)
                    }
                    "catalog" -> {
                        L1.b_2("catalog", ScreenCreators(26), true)
                    }
                    "notifications" -> {
                        // Notifications and bookmarks need a session; without one the tab opens
                        // the auth screen instead.
                        if (authManager.isLoggedIn()) {
                            L1.b_2(
                                "notifications",
                                ScreenCreators(20),
                                true
                            )
                        } else {
                            L1.b_2(
                                "auth",
                                ScreenCreators(25),
                                false
                            )
                        }
                    }
                    "bookmarks" -> {
                        if (authManager.isLoggedIn()) {
                            L1.b_2("bookmarks", ScreenCreators(21), true)
                        } else {
                            L1.b_2("auth", ScreenCreators(25), false)
                        }
                    }
                    "settings" -> {
                        L1.b_2("settings", SettingsScreenCreator(false), false)
                    }
                    else -> null
                }

                // An unknown tab name leaves the container empty.
                if (screen != null) {
                    ((ciceroneLazy.value as K1.c_2).a as TabRouter).h(screen)
                }
            }
            // Runs whether or not a screen was opened, so this observer acts at most once per
            // attach.
            owner.lifecycle.removeObserver(this@TabFragmentObserver)
        }
    }
}
