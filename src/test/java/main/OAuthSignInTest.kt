package main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.preference.PreferenceManager
import app.di.AppComponent
import app.network2.StandInServer
import app.network2.awaitMain
import app.network2.idleUntil
import app.signin.LoginFragment
import databinding.ActivityMainBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import config.AppConfig
import ru.zenvavo.LibApp
import ru.zenvavo.R
import ru.zenvavo.feature.main.ui.MainActivity
import ru.zenvavo.ui.auth.AuthManageActivity

/**
 * The sign-in from the drawer's header (MainActivity.startOAuth): the sign-in page opens in
 * AuthManageActivity, whose redirect comes back to the main screen's AuthResultCallback, which
 * exchanges the code at the stand-in's token endpoint. The result is handed on as the main
 * screen's result registry would.
 */
@RunWith(RobolectricTestRunner::class)
class OAuthSignInTest {
    @get:Rule
    val standIn = StandInServer()

    private val app = RuntimeEnvironment.getApplication()
    private val session = ((app as LibApp).generatedComponent() as AppComponent).sessionManager.get()

    /**
     * The main screen, started so that its collectors run: its tab is taken off first, as the tabs'
     * container (TabsFragment) inflates a layout hidden behind NPFog.d (see MainActivityTest).
     */
    private fun startedMain(): MainActivity {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("source", "SLASHLIB").putInt("beta_setup", 1).commit()
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        val fragments = controller.get().supportFragmentManager.apply { executePendingTransactions() }
        fragments.beginTransaction().apply { fragments.fragments.forEach { remove(it) } }.commitNow()
        return controller.start().get()
    }

    /** Taps [tap] (the drawer's header) and follows the sign-in page to its redirect carrying [code] and the state that [state] gives. */
    private fun signIn(
        code: String,
        tap: (MainActivity) -> Unit = { (it.binding as ActivityMainBinding).drawer.headerButton.performClick() },
        state: (String) -> String,
    ): MainActivity {
        val main = startedMain()
        tap(main)
        idleUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        val start = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(AuthManageActivity::class.java.name, start.component!!.className)
        val sent = Uri.parse(start.getStringExtra("url"))

        val page = Robolectric.buildActivity(AuthManageActivity::class.java, start).setup()
        page.pause().newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.redirectUri + "?code=$code&state=" + state(sent.getQueryParameter("state")!!)))).resume()
        val result = shadowOf(page.get())
        AuthResultCallback(0, main).onActivityResult(ActivityResult(result.resultCode, result.resultIntent))
        return main
    }

    @Test
    fun theRedirectsCodeSignsTheUserInAndTheDrawerShowsThem() {
        val drawer = (signIn("code-reader") { it }.binding as ActivityMainBinding).drawer
        assertEquals("reader", awaitMain { session.authUser }.username)
        idleUntil { drawer.nameText.text.toString() == "reader" }
        assertEquals(View.VISIBLE, drawer.userLayout.visibility)
    }

    /** The log-in screen that a signed-out tab opens: its button starts the same sign-in. */
    @Test
    fun theLogInScreensButtonSignsIn() {
        signIn("code-reader", { main ->
            val login = LoginFragment()
            main.supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, login).commitNow()
            login.binding.buttonLogin.performClick()
        }) { it }
        assertEquals("reader", awaitMain { session.authUser }.username)
    }

    @Test
    fun aRedirectWithAnotherStateIsDropped() {
        signIn("code-reader") { "forged" }
        // an exchange, had it started, would have signed in by now
        Thread.sleep(500)
        awaitMain { true }
        assertNull(session.token)
    }
}
