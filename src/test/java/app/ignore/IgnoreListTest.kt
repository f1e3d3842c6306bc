/*
 * Exercises IgnoreListFragment's view model against StandInServer, signed in as user 1. openScreen
 * creates the fragment through its route and caps it at CREATED, so only the view-model side runs.
 * Each test then calls directly what a row button, a dialog, an event or a scroll listener would
 * run. It watches the items state, and the messages and updatedItems channels, for the outcome.
 * await drives the Robolectric main looper between polls, so posted work and callbacks get to run.
 */
package app.ignore

import android.os.Looper
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.ban.LoadMoreScrollListener
import app.di.AppComponent
import app.network2.StandInServer
import app.network2.standInWithMore
import org.json.JSONObject
import app.network2.signInReaderAsCurrentUser
import app.review.ui.CallbackDispatcher
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.zenvavo.LibApp
import ru.zenvavo.client.model.user.Ignore
import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.ui.main.setup.SetupActivity

/**
 * The ignore list as the settings hub's route opens it (FragmentFactory 16), signed in as "reader" (1)
 * against the stand-in. Its layout is reached through NPFog, so the screen is created without a view.
 */
@RunWith(RobolectricTestRunner::class)
class IgnoreListTest {
    /**
     * The rule runs the StandInServer around each test, so every test starts from the server's
     * initial data.
     */
    @get:Rule
    val standIn = StandInServer()
    /**
     * The Hilt component is taken from the Robolectric application; signing in and the screen's
     * dependencies go through it.
     */
    private val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent

    @Test
    fun theListShowsTheIgnoredUserAndLetsOneGo() = runBlocking {
        val screen = openScreen()
        // await waits until the first load sets items. single() then asserts the server holds
        // exactly one ignored user for "reader".
        val entry = await { screen.viewModel.items.value }.single()
        assertEquals("artist", entry.user.username)
        assertEquals("Spoilers", entry.ignore.status)
        // what the row's remove button (RowClickListener kind 2) runs
        IgnoreToggleSuspend(screen.viewModel, entry.ignore.id!!).run()
        // Removing the only entry leaves items null rather than an empty list.
        assertNull(screen.viewModel.items.value)
        // receive suspends until the changed entry is sent, which is why the test body runs in
        // runBlocking. The entry it gets has isIgnored switched off.
        assertFalse(screen.viewModel.updatedItems.receive().ignore.isIgnored)
        assertEquals("The user is out of your ignore list", screen.viewModel.messages.receive().message)
    }

    @Test
    fun aChangedNoteIsKept() = runBlocking {
        val screen = openScreen()
        val entry = await { screen.viewModel.items.value }.single()
        // the note dialog's confirm (RowClickListener kind 1)
        ValueChangeHandler("Spoilers", screen, entry.ignore.id!!, 0)("Spoils endings")
        // tryReceive does not wait; await repeats it after each looper pass until a message is
        // there.
        assertEquals("Информация обновлена", await { screen.viewModel.messages.tryReceive().getOrNull() }.message)
        // The entry read before the change now holds the new note, so the update is made on that
        // same object.
        assertEquals("Spoils endings", entry.ignore.status)
    }

    @Test
    fun aProfilesIgnoreEventAddsARowAndItsRemovalTakesItOut() {
        val screen = openScreen()
        await { screen.viewModel.items.value }
        // the "ignore_list" route's events, as a profile posts them
        screen.onEvent(IgnoreEvent(LibUser(2, "translator"), Ignore("Too loud", 2, true, false)))
        assertEquals(listOf(3L, 2L), screen.viewModel.items.value!!.map { it.user.id })
        // A pair whose ignore has isIgnored false takes user 3's row out. Only user 2's row
        // remains.
        screen.onEvent(LibUser(3, "artist") to Ignore(null, null, false, false))
        assertEquals(listOf(2L), screen.viewModel.items.value!!.map { it.user.id })
        // After both events, state holds the same list as items.
        assertEquals(screen.viewModel.items.value, screen.viewModel.state.value)
    }

    @Test
    fun lettingGoOfAUserNotInTheListShowsTheServersRefusal() = runBlocking {
        val screen = openScreen()
        await { screen.viewModel.items.value }
        // User 2 is not on the list, so the server's refusal comes through as a message and the
        // one row stays.
        IgnoreToggleSuspend(screen.viewModel, 2).run()
        assertEquals("This user is not in your ignore list", screen.viewModel.messages.receive().message)
        assertEquals(1, screen.viewModel.items.value!!.size)
    }

    @Test
    fun aPullOnTheListLoadsItAgain() {
        val screen = openScreen()
        await { screen.viewModel.items.value }
        // what onViewInflated sets up before it hands the pull to CallbackDispatcher 17 (the view inflates through NPFog)
        screen.scrollListener = LoadMoreScrollListener(screen, LinearLayoutManager(screen.requireContext()), 11)
        // Clearing items first means the await below can only be satisfied by the reloaded list.
        screen.viewModel.items.value = null
        CallbackDispatcher(17, screen).onRefresh()
        assertEquals("artist", await { screen.viewModel.items.value }.single().user.username)
    }

    @Test
    fun theListsEndLoadsTheNextPage() {
        // "reader"'s one entry (the file's second) 20 more times: a page of 20, then one.
        val server = standInWithMore("ignores.json", 20) { ignores, n -> JSONObject(ignores.getJSONObject(1).toString()).put("id", 1000 + n) }
        try {
            val screen = openScreen()
            // The first load stops at a page of 20.
            assertEquals(20, await { screen.viewModel.items.value }.size)
            // what the list's scroll listener, as the screen makes it (LoadMoreScrollListener kind 11), runs at its end
            LoadMoreScrollListener(screen, LinearLayoutManager(screen.requireContext()), 11).onLoadMore(2, 20)
            // The end-of-list call appends the one remaining entry; the wait ends once the list
            // has 21 rows.
            await { screen.viewModel.items.value?.takeIf { it.size == 21 } }
        } finally {
            // This server has its own lifetime, separate from the rule's, and is stopped here even
            // when the test fails.
            server.stop()
        }
    }

    /**
     * Signs in before creating the fragment, since the list loads as the screen is created. The
     * CREATED cap keeps the fragment from ever creating its view.
     */
    private fun openScreen(): IgnoreListFragment {
        signInReaderAsCurrentUser(component)
        val screen = app.ui.fragment.FragmentFactory(16).create(FragmentFactory()) as IgnoreListFragment
        val activity = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(screen, "ignore_list")
            .setMaxLifecycle(screen, Lifecycle.State.CREATED).commitNow()
        return screen
    }

    /**
     * Tries up to 300 times. Each try runs the main looper's pending tasks, then returns the value
     * if it is non-null, or sleeps 10 ms, for roughly three seconds plus task time. If nothing
     * comes, it throws "timed out".
     */
    private fun <T> await(value: () -> T?): T {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }
}
