package screens

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.signin.LoginFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The tabs' first screens, by the numbers TabFragmentObserver gives. */
@RunWith(RobolectricTestRunner::class)
class ScreenCreatorsTest {
    /** The screen's class, or, for a screen out of the build yet, the failure that names it. */
    private fun screenOf(type: Int): String = try {
        ScreenCreators(type).create(FragmentFactory()).javaClass.name
    } catch (e: Fragment.InstantiationException) {
        e.message!!
    }

    @Test
    fun eachTabOpensTheScreenItsKeyNames() {
        assertEquals(LoginFragment::class.java.name, screenOf(25))
        for ((type, screen) in mapOf(24 to "app.ui.MediaListFragment", 26 to "app.catalog.CatalogFragment",
                20 to "app.notifications2.NotificationsFragment2", 21 to "app.folders.BookmarksFragment2")) {
            assertTrue(screenOf(type), screenOf(type).contains(screen))
        }
    }
}
