package app.favorites.ui

import androidx.lifecycle.SavedStateHandle
import app.di.AppComponent
import app.di.ScopeHolder
import app.list.items.FavoriteItem
import app.network2.StandInServer
import app.network2.standInSignIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.zenvavo.LibApp
import ru.zenvavo.client.model.user.AuthUser

/** The favourites' view model as LibApp's view-model factory makes it, signed in as "reader" against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class FavoritesViewModelTest {
    @get:Rule
    val standIn = StandInServer()

    @Test
    fun favouritesListByKindAndOneIsRemoved() {
        val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent
        val session = component.sessionManager.get()
        session.token = standInSignIn(component.httpClient.get(), session)
        session.authUser = AuthUser(1, "reader", null, "reader@example.com")
        val vm = ScopeHolder(component, SavedStateHandle()).hiltViewModelMap[FavoritesViewModel::class.java]!!.get() as FavoritesViewModel
        fun ids(tab: Int): List<Long> {
            while (vm.tabs[tab].isLoading.value) Thread.sleep(5)
            return vm.tabs[tab].items.value.orEmpty().map { (it as FavoriteItem).id }
        }
        assertEquals(listOf(1L), ids(0))
        assertEquals(listOf(31L, 32L), ids(1))
        assertEquals(listOf(41L), ids(2))

        runBlocking { removeFavoriteAction(vm, 31, "people") }
        assertEquals(listOf(32L), ids(1))
        assertEquals(31L, (runBlocking { vm.eventChannel.receive() } as FavouriteEventData).item.id)
    }
}
