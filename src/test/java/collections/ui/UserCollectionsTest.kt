package collections.ui

import android.os.Bundle
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import app.ban.DispatchLambda
import app.collection.CollectionFragment
import app.fragment.UserFragmentFactory
import app.insets.LiveDataObserver
import app.network2.StandInServer
import app.network2.awaitMain
import app.profile.SettingsHubTest.RouterHost
import app.runtime.HtmlCleaner
import app.ui.adapter.CollectionSummary
import collections.ui2.SortOrder
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.androidx.FragmentScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.ui.main.setup.SetupActivity

/**
 * A user's collections as the drawer's "collections" entry and a profile's collections row open
 * them (UserFragmentFactory 3) on a tab's router, against the stand-in. The screen's layout
 * (SearchTabsBinding) and the profile's texts go through NPFog, so no view is made: the screen and its first tab, added as the screen adds them,
 * make the calls that their views make.
 */
@RunWith(RobolectricTestRunner::class)
class UserCollectionsTest {
    @get:Rule
    val standIn = StandInServer()

    private val tab = RouterHost()

    private fun open(): Pair<CollectionsTabsFragment, UserCollectionsFragment> {
        val host = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(tab, "tab").commitNow()
        val screen = UserFragmentFactory(LibUser(2, "translator"), 3).create(tab.childFragmentManager.fragmentFactory) as CollectionsTabsFragment
        tab.childFragmentManager.beginTransaction().add(screen, "user_collection_2")
            .setMaxLifecycle(screen, Lifecycle.State.CREATED).commitNow()
        val page = UserCollectionsFragment().apply { arguments = Bundle().apply { putInt("tabId", 0) } }
        screen.childFragmentManager.beginTransaction().add(page, "f0").commitNow()
        return screen to page
    }

    private fun names(screen: CollectionsTabsFragment) =
        screen.viewModel.pages[0].items.value.orEmpty().map { (it as CollectionSummary).model.name }

    @Test
    fun theUsersCollectionsAreListedAndARowOpensTheCollectionsPage() {
        val (screen, page) = open()
        assertSame(screen.viewModel, page.createViewModel())
        assertEquals(listOf("Stories of the sea", "Starlit journeys"), awaitMain { names(screen).ifEmpty { null } })
        // the tab's list takes the page's rows, as its collector hands them on; the first row's tap
        val adapter = page.createAdapterDelegate()
        adapter.items = awaitMain { screen.viewModel.pages[0].state.value.filterNotNull().takeIf { rows -> rows.any { it is CollectionSummary } } }
        val row = adapter.createViewHolder(FrameLayout(page.requireContext()), adapter.getItemViewType(0))
        adapter.bindViewHolder(row, 0)
        row.itemView.performClick()
        val route = (awaitMain { tab.commands.lastOrNull() } as Forward).screen as FragmentScreen
        assertEquals("collection_1", route.screenKey)
        assertTrue(route.createFragment(tab.childFragmentManager.fragmentFactory) is CollectionFragment)
    }

    /** The sort sheet's pick reloads the tab from its first page; a search narrows it and clearing the field lists all again. */
    @Test
    fun theSortPickReordersTheTabAndASearchNarrowsIt() {
        val (screen, page) = open()
        // the tab's and the screen's own observers (their views, whose owners they take, are not made here)
        screen.viewModel.sortState.observe(screen.requireActivity(), LiveDataObserver(8, DispatchLambda(6, page)))
        screen.viewModel.searchQuery.observe(screen.requireActivity(), LiveDataObserver(9, DispatchLambda(7, screen)))
        awaitMain { names(screen).ifEmpty { null } }
        screen.onControlsSheetResult(null, 0, SortOrder.POPULAR_ALL_TIME.ordinal)
        assertEquals(listOf("Starlit journeys", "Stories of the sea"),
            awaitMain { names(screen).takeIf { it.firstOrNull() == "Starlit journeys" } })
        val search = HtmlCleaner(screen, 3, Unit)
        search.onQueryTextChange("sea")
        assertEquals(listOf("Stories of the sea"), awaitMain { names(screen).takeIf { it.size == 1 } })
        search.onQueryTextChange("")
        assertEquals(listOf("Starlit journeys", "Stories of the sea"), awaitMain { names(screen).takeIf { it.size == 2 } })
    }
}
