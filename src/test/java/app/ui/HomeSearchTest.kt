package app.ui

import android.os.Looper
import android.view.View
import androidx.lifecycle.Lifecycle
import app.insets.ClickDispatcher
import app.profile.SettingsHubTest.RouterHost
import app.ui.search.SearchFragment
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.androidx.FragmentScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.zenvavo.ui.main.setup.SetupActivity

/** The home feed's search button (its layout inflates through NPFog, so the screen is kept without a view). */
@RunWith(RobolectricTestRunner::class)
class HomeSearchTest {
    @Test
    fun searchButtonOpensAPlainSearchInTheTab() {
        val host = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        val tab = RouterHost()
        host.supportFragmentManager.beginTransaction().add(tab, "tab").commitNow()
        val home = MediaListFragment()
        tab.childFragmentManager.beginTransaction().add(home, "home").setMaxLifecycle(home, Lifecycle.State.CREATED).commitNow()

        // The listener MediaListFragment gives its fab.
        ClickDispatcher(25, home).onClick(View(host))
        shadowOf(Looper.getMainLooper()).idle()
        val screen = (tab.commands.single() as Forward).screen as FragmentScreen
        val search = screen.createFragment(tab.childFragmentManager.fragmentFactory)
        assertTrue(search is SearchFragment)
        assertEquals(emptySet<String>(), search.requireArguments().keySet())
    }
}
