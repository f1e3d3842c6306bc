package app.main

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.di.AppComponent
import app.fragment.AppBarFragmentFactory
import app.network2.StandInServer
import app.network2.awaitMain
import app.network2.signInReader
import app.profile.SettingsFragment
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.zenvavo.LibApp
import ru.zenvavo.ui.main.setup.SetupActivity

/** The settings hub's sign-out (LogoutCoroutine through ErrorToastJob): the token is revoked on the API and the session ends. */
@RunWith(RobolectricTestRunner::class)
class SignOutTest {
    @get:Rule
    val standIn = StandInServer()

    @Test
    fun signOutRevokesTheTokenAndEndsTheSession() {
        val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent
        val session = component.sessionManager.get()
        signInReader(component.httpClient.get(), session)
        // Captured before the sign-out so the last request can present the very token that was
        // signed out; the !! asserts that the sign-in left a token.
        val token = session.token!!

        val host = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        val hub = AppBarFragmentFactory(true).create(host.supportFragmentManager.fragmentFactory) as SettingsFragment
        host.supportFragmentManager.beginTransaction().add(hub, "settings").commitNow()
        // Drains the main looper so the fragment's view and any posted work are ready before the
        // logout button is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        hub.binding.buttonLogout.performClick()
        // Lets the confirmation dialog appear so getLatestDialog returns it.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The sign-out runs asynchronously, so this waits until the block yields non-null, which
        // here happens once the session no longer reports being logged in.
        awaitMain { true.takeIf { !session.isLoggedIn() } }
        val me = Request.Builder().url(standIn.server.url() + "/api/auth/me")
            .header("Authorization", "Bearer " + token.accessToken).build()
        // A plain client sends only the header set above; use closes the response once its code is
        // read.
        assertEquals(401, OkHttpClient().newCall(me).execute().use { it.code })
    }
}
