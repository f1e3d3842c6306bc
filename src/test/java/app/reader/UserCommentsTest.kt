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
        // the profile's and the drawer's "user_comments_" entries (UserFragmentFactory 0); its rows have no delegates yet, so the screen stays detached
        val screen = UserFragmentFactory(LibUser(2, "translator"), 0).create(FragmentFactory()) as MediaFragment
        Robolectric.buildActivity(SetupActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(screen, "user_comments_2").commitNow()
        assertEquals("Media of translator", screen.binding.toolbar.title)
        val shown = awaitMain { screen.adapter.items?.filterIsInstance<SelectableItem>()?.ifEmpty { null } }
        assertEquals(listOf(3L, 2L), shown.map { it.comment.id })
    }
}
