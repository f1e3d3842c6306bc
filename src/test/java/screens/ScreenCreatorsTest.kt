package screens

import android.os.Looper
import androidx.preference.PreferenceManager
import app.catalog.CatalogFragment
import app.di.AppComponent
import app.folders.BookmarksFragment2
import app.network2.StandInServer
import app.network2.signInReaderAsCurrentUser
import app.notifications2.NotificationsFragment2
import app.signin.LoginFragment
import app.ui.MediaListFragment
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.Replace
import com.github.terrakok.cicerone.androidx.FragmentScreen
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.zenvavo.LibApp
import ru.zenvavo.feature.main.ui.MainActivity

/**
 * The tabs' first screens: each tab of the main screen (a TabsFragment) asks ScreenCreators for
 * its screen through TabFragmentObserver. The tabs' layout inflates through NPFog, so the test
 * takes the screen each tab's router is asked to show.
 */
@RunWith(RobolectricTestRunner::class)
class ScreenCreatorsTest {
    @get:Rule
    val standIn = StandInServer()

    private val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent

    /** The screen each tab of a new main screen opens first, by the tab's name. */
    private fun firstScreens(): Map<String, Class<*>> {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("source", "MANGALIB").putInt("beta_setup", 1).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).create().get()
        main.supportFragmentManager.executePendingTransactions()
        // The tabs' routers hand their commands on from the main thread.
        shadowOf(Looper.getMainLooper()).idle()
        return listOf("home", "catalog", "bookmarks", "notifications").associateWith { tab ->
            val opened = mutableListOf<Command>()
            component.tabRegistry.get().containers[tab]!!.getNavigatorHolder().setNavigator(object : Navigator {
                override fun applyCommands(commands: Array<out Command>) {
                    opened += commands
                }
            })
            ((opened.single() as Replace).screen as FragmentScreen).createFragment(main.supportFragmentManager.fragmentFactory).javaClass
        }
    }

    @Test
    fun eachTabOpensTheScreenItsKeyNames() {
        signInReaderAsCurrentUser(component)
        assertEquals(mapOf("home" to MediaListFragment::class.java, "catalog" to CatalogFragment::class.java,
            "bookmarks" to BookmarksFragment2::class.java, "notifications" to NotificationsFragment2::class.java), firstScreens())
    }

    @Test
    fun signedOutTheBookmarksAndNotificationsTabsOpenTheSignIn() {
        val screens = firstScreens()
        assertEquals(LoginFragment::class.java, screens["bookmarks"])
        assertEquals(LoginFragment::class.java, screens["notifications"])
    }
}
