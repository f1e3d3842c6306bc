package app.favorites.ui

import app.folders.signedInViewModel
import app.list.items.FavoriteItem
import app.network2.StandInServer
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The favourites' view model as LibApp's view-model factory makes it, signed in as "reader" against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class FavoritesViewModelTest {
    @get:Rule
    val standIn = StandInServer()

    @Test
    fun favouritesListByKindAndOneIsRemoved() {
        val vm = signedInViewModel(FavoritesViewModel::class.java)
        fun ids(tab: Int): List<Long> {
            while (vm.tabs[tab].isLoading.value) Thread.sleep(5)
            return vm.tabs[tab].items.value.orEmpty().map { (it as FavoriteItem).id }
        }
        assertEquals(listOf(1L), ids(0))
        assertEquals(listOf(201L, 202L), ids(1))
        assertEquals(listOf(501L), ids(2))

        runBlocking { removeFavoriteAction(vm, 201, "people") }
        assertEquals(listOf(202L), ids(1))
        assertEquals(201L, (runBlocking { vm.eventChannel.receive() } as FavouriteEventData).item.id)
        vm.viewModelScope.cancel()
    }
}
