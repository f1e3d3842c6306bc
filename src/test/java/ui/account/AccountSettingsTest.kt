/*
 * Tests AccountSettingsFragment against a local server that keeps the state of a password change
 * between requests within one test. openSignedIn stores the preferences, takes a token from the
 * server's sign-in and the current user from the feed API, and marks the network connected. It
 * then hosts the fragment in a SetupActivity and waits both for the view model's first non-null
 * state and for the screen to show it. click() presses a button, joins the view model's current
 * request and runs the main looper, then returns the toast shown, if any. passwords() fills the
 * three password fields.
 */
package ui.account

import android.os.Looper
import androidx.preference.PreferenceManager
import app.di.AppComponent
import app.network2.StandInServer
import app.network2.idleUntil
import app.network2.standInSignIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.zenvavo.LibApp
import ru.zenvavo.R
import ru.zenvavo.ui.main.setup.SetupActivity

/** The account settings screen (FragmentFactory's 24) changing the signed-in user's password and email on the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountSettingsTest {
    @get:Rule
    val standIn = StandInServer()

    private fun openSignedIn(): AccountSettingsFragment {
        val app = RuntimeEnvironment.getApplication()
        // commit() stores these values synchronously, before the component and activity below are
        // used.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("source", "SLASHLIB").putInt("beta_setup", 1).commit()
        val component = (app as LibApp).generatedComponent() as AppComponent
        val session = component.sessionManager.get()
        // The token is set before the user is fetched, and the session's authUser then holds that
        // answer.
        session.token = standInSignIn(component.httpClient.get(), session)
        session.authUser = runBlocking { component.apiClient.get().feedApi.getCurrentUser("1") }
        val checker = component.appUpdateChecker.get()
        // copy changes only isConnected and keeps the other fields of the network state.
        checker.networkState.value = checker.networkState.value.copy(isConnected = true)
        val host = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        val fragment = AccountSettingsFragment()
        // commitNow runs the add at once, so the fragment and its view model exist for the wait
        // below.
        host.supportFragmentManager.beginTransaction().add(fragment, "account").commitNow()
        // first suspends until the state is non-null, and withTimeout fails the test after ten
        // seconds instead of hanging.
        runBlocking { withTimeout(10_000) { fragment.viewModel.state.first { it != null } } }
        // the screen's collector gets the state on the main looper, posted from the loading thread
        idleUntil { fragment.binding.scrollView.visibility == android.view.View.VISIBLE }
        return fragment
    }

    /** Clicks a button and waits for the request it starts; the toast shown after it, if any. */
    private fun AccountSettingsFragment.click(id: Int): String? {
        // The reset keeps a toast from an earlier click from being returned, so null means this
        // click showed none.
        ShadowToast.reset()
        binding.root.findViewById<android.view.View>(id).performClick()
        // When the click started no request, currentJob is null and the join is skipped.
        runBlocking { withTimeout(10_000) { viewModel.currentJob?.join() } }
        // Running the main looper shows the toast the request's end posted.
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowToast.getTextOfLatestToast()
    }

    private fun AccountSettingsFragment.passwords(current: String, new: String, confirm: String) {
        binding.currentPassword.setText(current)
        binding.newPassword.setText(new)
        binding.confirmPassword.setText(confirm)
    }

    @Test
    fun passwordAndEmailAreChanged() {
        val screen = openSignedIn()
        assertEquals("reader@example.com", screen.binding.email.text.toString())

        screen.passwords("password-reader", "new-secret", "new-secret")
        assertEquals("Пароль изменён", screen.click(R.id.button_savePassword))
        // the server now takes only the new password
        screen.passwords("password-reader", "other-secret", "other-secret")
        // The password from the sign-in, given as the current one, is now refused.
        assertEquals("Неверный текущий пароль", screen.click(R.id.button_savePassword))

        screen.binding.email.setText("new@example.com")
        assertEquals("Email обновлён", screen.click(R.id.button_saveEmail))
        // The view model's state takes the saved email.
        assertEquals("new@example.com", screen.viewModel.state.value!!.email)
    }

    @Test
    fun emptyOrMismatchedPasswordsAndABadEmailAreNotSent() {
        val screen = openSignedIn()
        screen.passwords("password-reader", "", "")
        // Empty new passwords are dropped with no toast.
        assertNull(screen.click(R.id.button_savePassword))
        screen.passwords("password-reader", "new-secret", "new-secre")
        assertEquals("Поле «Новый пароль» и «Подтверждение пароля» не совпадают", screen.click(R.id.button_savePassword))
        // A new password equal to the current one is refused.
        screen.passwords("password-reader", "password-reader", "password-reader")
        assertEquals("Старый и новый пароль совпадают", screen.click(R.id.button_savePassword))
        screen.binding.email.setText("not-an-email")
        assertEquals("Введите верный email", screen.click(R.id.button_saveEmail))
        // None of the four clicks started a request.
        assertNull(screen.viewModel.currentJob)
    }
}
