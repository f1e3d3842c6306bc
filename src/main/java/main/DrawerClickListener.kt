package main

import android.view.View
import androidx.fragment.app.Fragment
import app.fragment.AppBarFragmentFactory
import app.insets.UserProfileFragment
import app.fragment.AppInitDispatcher
import app.history.HistoryFragment
import app.ixlaria.FaqFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen
import databinding.ActivityMainBinding
import factories.FragmentCreator
import ru.zenvavo.R
import ru.zenvavo.feature.main.ui.MainActivity
import topup.TopUpDialog

/**
 * The end drawer's buttons, chosen by [branch]. Each one closes the drawer and opens its screen on
 * the shown tab: 0 top-up, 1 history, 2 settings, 3 support (FAQ), 4 sign-in, 5 the user's
 * profile, 6 the sources, 7 the notifications tab, 8 the downloads.
 */
class DrawerClickListener(val activity: MainActivity, val branch: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.closeEndDrawer()
        val navigation = activity.navigationDelegate
        when (branch) {
            0 -> TopUpDialog().show(activity.supportFragmentManager, "TopUpDialog")
            1 -> navigation.navigate(screen("history") { HistoryFragment() })
            // Off a tab's root, settings keep their own app bar.
            2 -> navigation.navigate(FragmentScreen("settings", false, AppBarFragmentFactory(true)))
            3 -> navigation.navigate(screen("faq") { FaqFragment() })
            // The header shows while signed out: it starts the sign-in.
            4 -> activity.startOAuth()
            5 -> navigation.navigate(screen("profile") { UserProfileFragment() })
            7 -> (activity.binding as ActivityMainBinding).bottomNavigation.selectedItemId =
                R.id.navigation_notifications
            6 -> navigation.navigate(FragmentScreen("sources", false, AppInitDispatcher(0)))
            8 -> navigation.navigate(FragmentScreen("downloads", false, FragmentCreator(1)))
            else -> throw IllegalArgumentException("no drawer branch $branch")
        }
    }

    private fun screen(key: String, create: () -> Fragment) = FragmentScreen(key, false) { create() }
}
