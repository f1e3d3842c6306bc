/*
 * Checks the settings hub that AppBarFragmentFactory(true) creates, attached to a SetupActivity
 * either directly or inside a RouterHost tab. openHub builds the activity, adds the hub and idles
 * the main looper. Each test then clicks a button and reads the outcome from one of four places:
 * the tab's recorded Cicerone commands, the fragment manager, the activity's started intents or
 * the latest dialog. ProfileEditorTest and UserCommentsTest reuse RouterHost to capture
 * navigation.
 */
package app.profile

import android.content.res.Resources
import android.os.Looper
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import app.network2.StandInServer
import app.network2.idleUntil
import app.network2.standInWithMore
import app.fragment.AppBarFragmentFactory
import app.tabs.RouterOwner
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.FragmentScreen
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.zenvavo.R
import ru.zenvavo.ui.main.setup.SetupActivity
import ru.zenvavo.ui.main.update.UpdatingActivity
import ui.account.AccountSettingsFragment

/** The settings hub as the profile opens it (AppBarFragmentFactory). */
@RunWith(RobolectricTestRunner::class)
class SettingsHubTest {
    /**
     * Because this is an instance field under a JUnit rule, a new server is made and applied for
     * each test.
     */
    @get:Rule
    val standIn = StandInServer()

    /** A tab's stand-in for the hub's router: it keeps the commands the hub sends. */
    class RouterHost : Fragment(), RouterOwner {
        // Each RouterHost owns its own Cicerone, so two tabs never share recorded commands.
        private val cicerone = Cicerone.create()
        val commands = mutableListOf<Command>()
        override val navigator: Router get() = cicerone.router

        init {
            // The navigator only appends each batch of commands; it never changes fragments.
            cicerone.getNavigatorHolder().setNavigator(object : Navigator {
                override fun applyCommands(commands: Array<out Command>) {
                    // this@RouterHost is needed because the parameter named commands shadows the
                    // list inside the override.
                    this@RouterHost.commands += commands
                }
            })
        }
    }

    private fun openHub(parent: RouterHost? = null): SettingsFragment {
        val host = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        val hub = AppBarFragmentFactory(true).create(host.supportFragmentManager.fragmentFactory) as SettingsFragment
        // With a parent, the RouterHost is committed first, because its childFragmentManager can
        // take the hub only once it is attached; otherwise the hub goes straight onto the
        // activity.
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
        // No test in this class signs in, so both views must be GONE.
        assertEquals(View.GONE, hub.requireView().findViewById<View>(R.id.card_view_profile).visibility)
        assertEquals(View.GONE, hub.binding.buttonLogout.visibility)
    }

    @Test
    fun accountSecurityOpensTheAccountSettings() {
        val tab = RouterHost()
        val hub = openHub(tab)
        hub.requireView().findViewById<View>(R.id.button_security).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Both the screen key and the fragment the screen builds must identify the account
        // settings.
        val screen = (tab.commands.single() as Forward).screen as FragmentScreen
        assertEquals("account_security", screen.screenKey)
        assertTrue(screen.createFragment(hub.childFragmentManager.fragmentFactory) is AccountSettingsFragment)
    }

    @Test
    fun theBetaVersionsButtonOpensItsSheet() {
        val hub = openHub()
        hub.requireView().findViewById<View>(R.id.button_beta_version).performClick()
        // the sheet's layout inflates through NPFog, where its showing stops
        try { hub.parentFragmentManager.executePendingTransactions() } catch (_: Resources.NotFoundException) {}
        assertTrue(hub.parentFragmentManager.findFragmentByTag("BetaVersionsSheet") is ProfileEditFragment)
    }

    /**
     * The update button's dialog follows the check (MainViewModel.startSync): the stand-in's newer
     * version opens the update screen, on a second check too; with none found the dialog says so.
     */
    @Test
    fun theUpdateCheckOpensTheUpdateScreenOrSaysThereIsNone() {
        val hub = openHub()
        val started = shadowOf(hub.requireActivity())
        val button = hub.requireView().findViewById<View>(R.id.button_update_check)
        // Two rounds check that a second press still opens the update screen. Each round waits for
        // a started activity and a completed syncJob, and nextStartedActivity consumes the intent,
        // so the next round needs a fresh one.
        repeat(2) {
            button.performClick()
            idleUntil { started.peekNextStartedActivity() != null && hub.getViewModel().syncJob!!.isCompleted }
            assertEquals(UpdatingActivity::class.java.name, started.nextStartedActivity.component!!.className)
            assertEquals("1.38", hub.getViewModel().appManager.updateInfo.value!!.versionName)
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        }
        // a stand-in that publishes this build's own version (37)
        val none = standInWithMore("app_version.json", 1) { versions, _ -> JSONObject(versions.getJSONObject(0).put("version_code", 37).toString()) }
        button.performClick()
        // No activity starts here, so the wait also needs syncTrigger to fall back to false.
        idleUntil { hub.getViewModel().syncJob!!.isCompleted && hub.getViewModel().syncTrigger.value == false }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing && dialog.findViewById<View>(R.id.text_view_message).isVisible)
        // This is null because the earlier rounds consumed their intents and this check started
        // none.
        assertNull(started.nextStartedActivity)
        // The extra server is stopped by hand; the rule handles only standIn.
        none.stop()
    }
}
