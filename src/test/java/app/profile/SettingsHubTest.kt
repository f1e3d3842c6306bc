package app.profile

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import app.fragment.AppBarFragmentFactory
import app.tabs.RouterOwner
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.FragmentScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.zenvavo.R
import ru.zenvavo.ui.main.setup.SetupActivity
import ui.account.AccountSettingsFragment

/** The settings hub as the profile opens it (AppBarFragmentFactory). */
@RunWith(RobolectricTestRunner::class)
class SettingsHubTest {
    /** A tab's stand-in for the hub's router: it keeps the commands the hub sends. */
    class RouterHost : Fragment(), RouterOwner {
        private val cicerone = Cicerone.create()
        val commands = mutableListOf<Command>()
        override val navigator: Router get() = cicerone.router

        init {
            cicerone.getNavigatorHolder().setNavigator(object : Navigator {
                override fun applyCommands(commands: Array<out Command>) {
                    this@RouterHost.commands += commands
                }
            })
        }
    }

    private fun openHub(parent: RouterHost? = null): SettingsFragment {
        val host = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        val hub = AppBarFragmentFactory(true).create(host.supportFragmentManager.fragmentFactory) as SettingsFragment
        if (parent == null) {
            host.supportFragmentManager.beginTransaction().add(hub, "settings").commitNow()
        } else {
            host.supportFragmentManager.beginTransaction().add(parent, "tab").commitNow()
            parent.childFragmentManager.beginTransaction().add(hub, "settings").commitNow()
        }
        shadowOf(Looper.getMainLooper()).idle()
        return hub
    }

    @Test
    fun signedOutTheHubHidesTheProfileCardAndLogout() {
        val hub = openHub()
        assertEquals(View.GONE, hub.requireView().findViewById<View>(R.id.card_view_profile).visibility)
        assertEquals(View.GONE, hub.binding.buttonLogout.visibility)
    }

    @Test
    fun accountSecurityOpensTheAccountSettings() {
        val tab = RouterHost()
        val hub = openHub(tab)
        hub.requireView().findViewById<View>(R.id.button_security).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = (tab.commands.single() as Forward).screen as FragmentScreen
        assertEquals("account_security", screen.screenKey)
        assertTrue(screen.createFragment(hub.childFragmentManager.fragmentFactory) is AccountSettingsFragment)
    }
}
