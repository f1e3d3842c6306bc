package app.signin

import androidx.preference.PreferenceManager
import app.network2.StandInServer
import app.network2.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.zenvavo.feature.main.ui.MainActivity
import ru.zenvavo.ui.auth.AuthManageActivity

/** The sign-in sheet, shown over the main screen (an AuthHost): its button starts the sign-in and the sheet goes. */
@RunWith(RobolectricTestRunner::class)
class SignInSheetTest {
    @get:Rule
    val standIn = StandInServer()

    @Test
    fun theSheetsButtonStartsTheSignIn() {
        val app = RuntimeEnvironment.getApplication()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("source", "SLASHLIB").putInt("beta_setup", 1).commit()
        // the main screen's tabs are taken off first: their container inflates a layout hidden behind NPFog.d
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        val fragments = controller.get().supportFragmentManager.apply { executePendingTransactions() }
        fragments.beginTransaction().apply { fragments.fragments.forEach { remove(it) } }.commitNow()
        val main = controller.start().resume().get()

        val sheet = SignInDialogFragment()
        sheet.showNow(fragments, "signIn")
        sheet.binding.buttonLogin.performClick()
        idleUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        assertEquals(AuthManageActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component!!.className)
        idleUntil { fragments.findFragmentByTag("signIn") == null }
        assertNull(fragments.findFragmentByTag("signIn"))
    }
}
