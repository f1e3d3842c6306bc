package app.favorites.ui

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import app.extensions.FragmentExtensions
import app.folders.signedInHost
import app.insets.LiveDataObserver
import app.list.items.FavoriteItem
import app.network2.StandInServer
import app.network2.awaitMain
import app.runtime.HtmlCleaner
import app.ui.fragment.FragmentFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The favourites screen as the drawer's favourites entry creates it (FragmentFactory type 17),
 * signed in as "reader" against the stand-in. Its layout (SearchTabsBinding) and its rows inflate
 * through NPFog, so its view is not made: the screen and one tab page, added as the screen adds
 * them, make the calls that its views and rows make.
 */
@RunWith(RobolectricTestRunner::class)
class FavouritesTest {
    @get:Rule
    val standIn = StandInServer()

    private fun open(): Pair<FavouritesFragment, FavouritesPageFragment> {
        val host = signedInHost()
        val screen = FragmentFactory(17).map(null) as FavouritesFragment
        host.supportFragmentManager.beginTransaction().add(screen, "favourites")
            .setMaxLifecycle(screen, Lifecycle.State.CREATED).commitNow()
        val page = FavouritesPageFragment().apply { arguments = Bundle().apply { putInt("tabId", 1) } }
        screen.childFragmentManager.beginTransaction().add(page, "people").commitNow()
        return screen to page
    }

    private fun ids(screen: FavouritesFragment, tab: Int): List<Long>? =
        screen.viewModel.tabs[tab].items.value?.map { (it as FavoriteItem).id }

    @Test
    fun thePeopleTabListsTheUsersFavouritesAndTheRemoveConfirmationTakesOneOut() {
        val (screen, page) = open()
        assertSame(screen.viewModel, page.createViewModel())
        assertEquals(listOf(201L, 202L), awaitMain { ids(screen, 1) })
        assertEquals(listOf(1L), awaitMain { ids(screen, 0) })

        // The page's list takes the tab's rows, each kind on the row type that the page registers.
        val adapter = page.itemsAdapter
        val peopleRows = awaitMain { screen.viewModel.tabs[1].state.value.takeIf { rows -> rows.size == 2 && rows.all { it is FavoriteItem } } }
        adapter.items = peopleRows.filterNotNull() + screen.viewModel.tabs[0].items.value!!
        assertEquals(listOf(51, 51, 50), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })

        val first = screen.viewModel.tabs[1].items.value!!.first()
        DeferredActionFunction(screen, 201, "people").invoke()
        assertEquals(listOf(202L), awaitMain { ids(screen, 1)?.takeIf { it.size == 1 } })
        assertEquals(201L, (awaitMain { screen.viewModel.eventChannel.tryReceive().getOrNull() } as FavouriteEventData).item.id)
        // The tab's new rows go through the page's list differ (MultiTypeDiffCallback 8) in place of the first ones.
        adapter.items = screen.viewModel.tabs[1].items.value!!
        assertEquals(1, awaitMain { adapter.itemCount.takeIf { it == 1 } })

        // Another screen's subscribe (type 1) and unsubscribe (type 3), posted to the screen's route key with the tab's source.
        FragmentExtensions.postResult(screen.requireActivity(), "favourites", "people" to first, 1)
        assertEquals(listOf(202L, 201L), ids(screen, 1))
        FragmentExtensions.postResult(screen.requireActivity(), "favourites", "people" to first, 3)
        assertEquals(listOf(202L), awaitMain { ids(screen, 1)?.takeIf { it.size == 1 } })
    }

    /** The search field's query narrows every tab; clearing it (an empty query, sent as null) lists all again. */
    @Test
    fun aSearchNarrowsTheTabsAndClearingItListsAllAgain() {
        val (screen, _) = open()
        // The screen's own observer of the query (its view, whose owner it takes, is not made here).
        screen.viewModel.searchQuery.observe(screen.requireActivity(), LiveDataObserver(12, DelegateBindingFunction(screen, 0)))
        awaitMain { ids(screen, 1) }
        val search = HtmlCleaner(screen, 4, Unit)

        search.onQueryTextChange("орлов")
        assertEquals(listOf(202L), awaitMain { ids(screen, 1)?.takeIf { it.size == 1 } })
        search.onQueryTextChange("")
        assertEquals(listOf(201L, 202L), awaitMain { ids(screen, 1)?.takeIf { it.size == 2 } })
    }
}
