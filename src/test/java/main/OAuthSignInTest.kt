package main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.preference.PreferenceManager
import app.di.AppComponent
import app.network2.StandInServer
import app.network2.awaitMain
import databinding.ActivityMainBinding
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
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
import ru.zenvavo.feature.main.ui.MainActivity
import ru.zenvavo.ui.auth.AuthManageActivity

/**
 * The sign-in from the drawer's header (MainActivity.startOAuth): the sign-in page opens in
 * AuthManageActivity, whose redirect comes back to the main screen's AuthResultCallback, which
 * exchanges the code at the stand-in's token endpoint. Only the main screen's onCreate runs here
 * (see MainActivityTest), so the effect and the result are handed on as its collector and result
 * registry would.
 */
@RunWith(RobolectricTestRunner::class)
class OAuthSignInTest {
    @get:Rule
    val standIn = StandInServer()

    private val app = RuntimeEnvironment.getApplication()
    private val session = ((app as LibApp).generatedComponent() as AppComponent).sessionManager.get()

    /** Taps the drawer's header and follows the sign-in page to its redirect carrying [code] and the state that [state] gives. */
    private fun signIn(code: String, state: (String) -> String): MainActivity {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("source", "SLASHLIB").putInt("beta_setup", 1).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).create().get()
        (main.binding as ActivityMainBinding).drawer.headerButton.performClick()
        main.handleEffect(runBlocking { main.viewModel.effects().first() })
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
    fun theRedirectsCodeSignsTheUserIn() {
        signIn("code-reader") { it }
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
