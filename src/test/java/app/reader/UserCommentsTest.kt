package app.reader

import androidx.lifecycle.SavedStateHandle
import app.adapters.SelectableItem
import app.di.AppComponent
import app.di.ScopeHolder
import app.network2.StandInServer
import app.network2.awaitMain
import app.fragment.UserFragmentFactory
import androidx.fragment.app.FragmentFactory
import org.robolectric.Robolectric
import ru.zenvavo.ui.main.setup.SetupActivity
import app.source.MediaSource
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.zenvavo.LibApp
import ru.zenvavo.client.model.user.LibUser

/** A user's comments, as the profile's comment list takes its view model (ScopedSwitchingProvider id 40) and as its entries open it. */
@RunWith(RobolectricTestRunner::class)
class UserCommentsTest {
    @get:Rule
    val standIn = StandInServer()

    @Test
    fun listsTheUsersCommentsNewestFirstWithTheirTitles() = runBlocking {
        val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent
        val handle = SavedStateHandle(mapOf("user" to LibUser(2, "translator")))
        val model = ScopeHolder(component, handle).getHiltViewModelMap()[CommentsViewModel::class.java]!!.get() as CommentsViewModel
        val items = withTimeout(10_000) {
            model.itemsState.first { list -> list.any { it is SelectableItem } }
        }.filterIsInstance<SelectableItem>()
        assertEquals(listOf(3L, 2L), items.map { it.comment.id })
        assertEquals("101--lighthouse-keeper", (items[0].entity as MediaSource).media.slugUrl)
    }

    @Test
    fun theProfilesCommentsEntryOpensTheUsersCommentsList() {
        val screen = openList()
        assertEquals("Media of translator", screen.binding.toolbar.title)
        assertEquals(listOf(3L, 2L), shown(screen) { true })
    }

    @Test
    fun theControlsSheetsSortPickReloadsTheListOldestFirst() {
        val screen = openList()
        shown(screen) { true }
        // a pick without an entry changes nothing; the sort section (2), its second entry: ascending
        screen.onControlsSheetResult(null, 2, null)
        screen.onControlsSheetResult(null, 2, 1)
        assertEquals(listOf(2L, 3L), shown(screen) { it.first() == 2L })
    }

    /** The list as the profile's and the drawer's "user_comments_" entries open it (UserFragmentFactory 0); its rows have no delegates yet, so it stays detached. */
    private fun openList(): MediaFragment {
        val screen = UserFragmentFactory(LibUser(2, "translator"), 0).create(FragmentFactory()) as MediaFragment
        Robolectric.buildActivity(SetupActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(screen, "user_comments_2").commitNow()
        return screen
    }

    /** The ids of the comments the list's rows hold, once they meet [done]. */
    private fun shown(screen: MediaFragment, done: (List<Long>) -> Boolean) = awaitMain {
        screen.adapter.items?.filterIsInstance<SelectableItem>()?.map { it.comment.id }?.takeIf { it.isNotEmpty() && done(it) }
    }
}
