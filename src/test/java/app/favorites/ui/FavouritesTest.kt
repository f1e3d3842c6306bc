package app.favorites.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import app.network2.inflatingContext
import app.profile.SettingsHubTest.RouterHost
import app.ui.binding.CardActionBinding
import app.ui.binding.CoverCardBinding
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import org.robolectric.shadows.ShadowDialog
import ru.zenvavo.ui.widgets.CoverImageView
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

    /** The screen and its people page; under [tab] (a tab's router) when given. */
    private fun open(tab: RouterHost? = null): Pair<FavouritesFragment, FavouritesPageFragment> {
        val host = signedInHost()
        val screen = FragmentFactory(17).map(null) as FavouritesFragment
        tab?.let { host.supportFragmentManager.beginTransaction().add(it, "tab").commitNow() }
        (tab?.childFragmentManager ?: host.supportFragmentManager).beginTransaction().add(screen, "favourites")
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

    /** The views of a row whose [layout] inflates through NPFog: a team's card (CardActionBinding's) or a person's (CoverCardBinding's). */
    private fun row(c: Context, layout: Int): View = when (layout) {
        2071641787 -> ConstraintLayout(c).apply {
            listOf(MaterialButton(c), ShapeableImageView(c), LinearLayout(c), LinearLayout(c), TextView(c))
                .zip(listOf(2131361972, 2131362315, 2131362472, 2131362509, 2131362848)) { view, id -> addView(view.apply { this.id = id }) }
        }
        else -> LinearLayout(c).apply {
            listOf(MaterialButton(c), CoverImageView(c), LinearLayout(c), TextView(c), TextView(c), TextView(c))
                .zip(listOf(2131361972, 2131362315, 2131362509, 2131362963, 2131362973, 2131362974)) { view, id -> addView(view.apply { this.id = id }) }
        }
    }.apply { layoutParams = ViewGroup.MarginLayoutParams(-1, -2) }

    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /**
     * A favourite team's and person's rows as the page's list makes and binds them: each shows its name, a tap
     * opens its page, and its remove button's confirmation takes it out of the user's favourites in the stand-in.
     */
    @Test
    fun theTeamAndPersonRowsOpenTheirPagesAndRemoveThem() {
        val tab = RouterHost()
        val (screen, page) = open(tab)
        val adapter = page.itemsAdapter
        adapter.items = listOf(awaitMain { screen.viewModel.tabs[0].items.value }.single(), awaitMain { screen.viewModel.tabs[1].items.value }.first())
        val rows = (0..1).map { at ->
            adapter.createViewHolder(FrameLayout(inflatingContext(screen.requireContext(), ::row)), adapter.getItemViewType(at))
                .also { adapter.bindViewHolder(it, at) }.let { (it as AdapterDelegateViewBindingViewHolder<*, *>).binding }
        }
        val team = rows[0] as CardActionBinding
        val person = rows[1] as CoverCardBinding
        assertEquals(listOf("Night Owls", "Хана Сато"), listOf(team.titleText.text.toString(), person.subtitle.text.toString()))

        val opened = { ((awaitMain { tab.commands.lastOrNull() } as Forward).screen as FragmentScreen).screenKey }
        team.root.performClick()
        assertEquals("team_1", opened())
        person.root.performClick()
        assertEquals("person_people_201--hana-sato", opened())

        team.actionButton.performClick()
        confirm()
        assertEquals("Здесь ещё нет избранных команд.", awaitMain { screen.viewModel.tabs[0].statusMessage.value })
        person.button.performClick()
        confirm()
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
