/*
 * Runs the program's start as Android would and checks what carries over to a later start: the
 * source choice, the signed-in session and the drawer's theme. nextStart imitates that later start
 * by building a new LibApp, attaching it to the current base context so that it shares the same
 * storage, and then running onCreate. Before each restored value is checked, the test overwrites
 * the static state first (SourceLookup.defaultSource, the night mode), so only that new onCreate
 * can bring the value back.
 */
package ru.zenvavo

import android.app.Application
import android.content.Context
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import api.SourceLookup
import app.di.AppComponent
import app.network2.StandInServer
import app.network2.standInSignIn
import app.ui.binding.SetupBinding
import databinding.ActivityMainBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import ru.zenvavo.client.model.user.AuthUser
import ru.zenvavo.client.source.SourceType
import ru.zenvavo.feature.main.ui.MainActivity
import ru.zenvavo.ui.main.setup.SetupActivity

/** The program's start as Android runs it: the manifest's LibApp, then its launcher. */
@RunWith(RobolectricTestRunner::class)
class LibAppTest {
    @get:Rule
    val standIn = StandInServer()
    private val app = RuntimeEnvironment.getApplication() as LibApp

    /** A later start of the program: a new LibApp over the same storage. */
    private fun nextStart(): LibApp {
        val next = LibApp()
        // attach is not public, so it is called through reflection. Without it, the new LibApp
        // would have no base context to reach the stored preferences through.
        Application::class.java.getDeclaredMethod("attach", Context::class.java)
            .apply { isAccessible = true }.invoke(next, app.baseContext)
        // The stored source, session and theme are read here, as at a real start.
        next.onCreate()
        return next
    }

    @Test
    fun firstStartShowsTheSourceChoiceAndTheChoiceIsKept() {
        // The launcher activity is MainActivity, and on a first start with nothing stored it
        // starts SetupActivity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        val choice = shadowOf(main).nextStartedActivity
        assertEquals(SetupActivity::class.java.name, choice.component!!.className)

        val setup = Robolectric.buildActivity(SetupActivity::class.java, choice).setup().get()
        val binding = setup.binding as SetupBinding
        // one button per source that is not adult-only
        assertEquals(SourceType.values().count { !it.adult }, (binding.container as LinearLayout).childCount)
        (binding.container as LinearLayout).getChildAt(1).performClick()
        binding.button.performClick()
        // Runs the work that the button posted, so that the next started activity is recorded.
        ShadowLooper.idleMainLooper()
        assertEquals(MainActivity::class.java.name, shadowOf(setup).nextStartedActivity.component!!.className)

        // Set to a different source, so that only nextStart reading the stored choice can make it
        // SLASHLIB.
        SourceLookup.defaultSource = SourceType.MANGALIB
        nextStart()
        assertEquals(SourceType.SLASHLIB, SourceLookup.defaultSource)
        // The next start's main screen no longer asks for a source.
        val next = Robolectric.buildActivity(MainActivity::class.java, launch).create().get()
        // No started activity means the setup screen is not shown again.
        assertNull(shadowOf(next).nextStartedActivity)
    }

    @Test
    fun unknownStoredSourceLeavesTheDefault() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("source", "nosuchsite").commit()
        // An unknown stored name must leave this value untouched.
        SourceLookup.defaultSource = SourceType.MANGALIB
        nextStart()
        assertEquals(SourceType.MANGALIB, SourceLookup.defaultSource)
    }

    @Test
    fun signedInSessionIsRestoredAtTheNextStart() {
        val component = app.generatedComponent() as AppComponent
        val session = component.sessionManager.get()
        assertNull(session.authUser)
        val token = standInSignIn(component.httpClient.get(), session)
        // saveSession is run to completion before the next start reads the session.
        kotlinx.coroutines.runBlocking {
            session.saveSession(AuthUser(1, "reader", "/uploads/users/1/avatar.png", "reader@example.com",
                lastLogin = System.currentTimeMillis(), lastOnline = System.currentTimeMillis()), token)
        }

        // The new LibApp's authManager holds only what it restored from storage.
        val restored = nextStart().authManager
        assertEquals("reader", restored.authUser!!.username)
        assertEquals("reader@example.com", restored.authUser!!.email)
        assertTrue(restored.token != null)
    }

    @Test
    fun theDrawersThemeChoiceIsAppliedAtTheNextStart() {
        // Stores the same values that a set-up install has, so the main screen starts without the
        // source choice.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("source", "SLASHLIB").putInt("beta_setup", 1).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).create().get()
        // the setting's default, 2 (as the system), steps on to 0 (light)
        (main.binding as ActivityMainBinding).drawer.themeButton.performClick()
        // Reset so that only the next start applying the stored theme can give MODE_NIGHT_NO.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
        nextStart()
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }
}
