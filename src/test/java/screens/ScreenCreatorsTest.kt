package screens

import androidx.fragment.app.FragmentFactory
import app.catalog.CatalogFragment
import app.folders.BookmarksFragment2
import app.notifications2.NotificationsFragment2
import app.signin.LoginFragment
import app.ui.MediaListFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The tabs' first screens, by the numbers TabFragmentObserver gives. */
@RunWith(RobolectricTestRunner::class)
class ScreenCreatorsTest {
    @Test
    fun eachTabOpensTheScreenItsKeyNames() {
        for ((type, screen) in mapOf(25 to LoginFragment::class.java, 24 to MediaListFragment::class.java,
                26 to CatalogFragment::class.java, 20 to NotificationsFragment2::class.java, 21 to BookmarksFragment2::class.java)) {
            assertEquals(screen, ScreenCreators(type).create(FragmentFactory()).javaClass)
        }
    }
}
