package app.notifications

import app.di.AppComponent
import app.fragment.AppInitDispatcher
import app.main.ToolbarFragment
import app.network2.StandInServer
import app.network2.idleUntil
import app.network2.signInReaderAsCurrentUser
import android.app.NotificationManager
import androidx.core.view.isVisible
import com.google.android.gms.tasks.Tasks
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import ru.zenvavo.LibApp
import ru.zenvavo.R
import ru.zenvavo.ui.main.setup.SetupActivity

/** The notification settings, as the settings hub's route (AppInitDispatcher(2)) opens them. */
@RunWith(RobolectricTestRunner::class)
class NotificationSettingsTest {
    @get:Rule
    val standIn = StandInServer()

    private val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent
    private val user by lazy { signInReaderAsCurrentUser(component) }

    /** The screen inside the route's host, with the user's settings loaded. */
    private fun open(): NotificationSettingsFragment {
        // Reading the property signs in before the route loads its settings, so the load is not
        // made signed out.
        user
        val host = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        val route = AppInitDispatcher(2).create(androidx.fragment.app.FragmentFactory()) as ToolbarFragment
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, route, "notification_settings").commitNow()
        // The route adds its screen as a child fragment only after some main-looper work, so wait
        // for it before calling single().
        idleUntil { route.childFragmentManager.fragments.isNotEmpty() }
        val screen = route.childFragmentManager.fragments.single() as NotificationSettingsFragment
        // Waiting for the period button's text as well as the state makes sure the views have been
        // filled from the loaded settings.
        idleUntil { screen.viewModel.settingsState.value != null && screen.binding.buttonPeriod.text.isNotEmpty() }
        return screen
    }

    @Test
    fun aSwitchIsKeptAndSent() {
        val screen = open()
        assertTrue(screen.binding.switchFriends.isChecked)
        screen.binding.switchFriends.performClick()
        // Cleared so that the toast awaited below can only be the save's.
        ShadowToast.reset()
        screen.binding.buttonSave.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(screen.getString(R.string.changes_saved), ShadowToast.getTextOfLatestToast())
        val sent = runBlocking { component.apiClient.get().feedApi.getNotificationSettings(user.id, "1") }
        assertFalse(sent.friendsEnabled)
        assertTrue(sent.chaptersEnabled)

        // A second open builds a new host and screen, which loads the settings from the server
        // again.
        val again = open()
        assertFalse(again.binding.switchFriends.isChecked)
        assertTrue(again.binding.switchAll.isChecked)
    }

    /**
     * The push switch (SwitchCheckListener's case 0, on the messaging stand-in): on makes the
     * notification channel and fetches a token, and stays on; off deletes the token and forgets
     * the stored push endpoint.
     */
    @Test
    fun thePushSwitchMakesTheChannelAndOffForgetsTheEndpoint() {
        val screen = open()
        val stored = screen.viewModel.storage.preferenceStore.sharedPreferences
        // Seeds an endpoint so the test can check both that turning push on keeps it and that
        // turning push off removes it.
        stored.edit().putString("push_notification_end_point", "endpoint").commit()
        screen.binding.switchPush.performClick()
        // The switch is disabled while the token request runs, so being enabled again means the
        // request has ended.
        idleUntil { screen.binding.switchPush.isEnabled }
        val channels = screen.requireContext().getSystemService(NotificationManager::class.java)
        assertEquals("Notifications", channels.getNotificationChannel("default").name)
        assertTrue(screen.binding.switchPush.isChecked && !screen.binding.progressBarPush.isVisible)
        assertTrue(stored.contains("push_notification_end_point"))
        screen.binding.switchPush.performClick()
        // The deletion finishes off the test thread, so this waits for the preference to go
        // instead of asserting at once.
        idleUntil { !stored.contains("push_notification_end_point") }
        assertTrue(!screen.binding.switchPush.isChecked && screen.binding.switchPush.isEnabled)
    }

    /**
     * The push switch's token call ends in PushTokenCompleteListener: a failed token request turns the switch back off with the
     * error; a deletion that went through forgets the stored push endpoint.
     */
    @Test
    fun aFailedTokenRequestTurnsThePushSwitchOffAndADeletionForgetsTheEndpoint() {
        val screen = open()
        // Puts the views in the state that a pending token request leaves them in, so the
        // listener's reset can be seen.
        with(screen.binding) { switchPush.isChecked = true; switchPush.isEnabled = false; progressBarPush.isVisible = true }
        ShadowToast.reset()
        // Case 0 handles the token request; a Task that failed with an IOException stands for the
        // messaging service refusing.
        PushTokenCompleteListener<String>(screen, 0).onComplete(Tasks.forException(IOException("SERVICE_NOT_AVAILABLE")))
        // the switch turned back off deletes the token (SwitchCheckListener 0), which enables it again
        idleUntil { screen.binding.switchPush.isEnabled }
        assertFalse(screen.binding.switchPush.isChecked)
        assertTrue(screen.binding.switchPush.isEnabled && !screen.binding.progressBarPush.isVisible)
        assertEquals("Ошибка при создании токена: SERVICE_NOT_AVAILABLE", ShadowToast.getTextOfLatestToast())

        val stored = screen.viewModel.storage.preferenceStore.sharedPreferences
        stored.edit().putString("push_notification_end_point", "endpoint").commit()
        PushTokenCompleteListener<Void?>(screen, 1).onComplete(Tasks.forResult(null))
        // Asserted with no wait: the listener's case 1 removes the preference within onComplete
        // itself.
        assertFalse(stored.contains("push_notification_end_point"))
    }
}
