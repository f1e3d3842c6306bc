package app.profile

import android.os.Looper
import android.view.View
import app.fragment.AppBarFragmentFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.zenvavo.R
import ru.zenvavo.ui.main.setup.SetupActivity

/** The settings hub as the profile opens it (AppBarFragmentFactory): signed out, it hides the profile card and logout. */
@RunWith(RobolectricTestRunner::class)
class SettingsHubTest {
    @Test
    fun signedOutTheHubHidesTheProfileCardAndLogout() {
        val host = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        val hub = AppBarFragmentFactory(true).create(host.supportFragmentManager.fragmentFactory) as SettingsFragment
        host.supportFragmentManager.beginTransaction().add(hub, "settings").commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, hub.requireView().findViewById<View>(R.id.card_view_profile).visibility)
        assertEquals(View.GONE, hub.binding.buttonLogout.visibility)
    }
}
