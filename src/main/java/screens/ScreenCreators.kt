package screens

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.catalog.CatalogFragment
import app.folders.BookmarksFragment2
import app.notifications2.NotificationsFragment2
import app.signin.LoginFragment
import app.ui.MediaListFragment
import com.github.terrakok.cicerone.androidx.Creator

/**
 * The tabs' first screens, by the number TabFragmentObserver gives: 24 home (the home feed,
 * app.ui.MediaListFragment, FragmentFactory's home branch), 26 catalog,
 * 20 notifications, 21 bookmarks, 25 the sign-in screen.
 */
class ScreenCreators(@JvmField val type: Int) : Creator<FragmentFactory, Fragment> {

    override fun create(argument: FragmentFactory): Fragment {
        return when (type) {
            24 -> MediaListFragment()
            26 -> CatalogFragment()
            20 -> NotificationsFragment2()
            // Bookmarks get an empty bundle rather than none.
            21 -> BookmarksFragment2().apply { arguments = Bundle() }
            25 -> LoginFragment()
            else -> throw IllegalStateException("type $type")
        }
    }
}
