package app.catalog

import app.network2.bound
import app.network2.inflatingContext
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import catalog.model.LabelItem
import app.ui.binding.SearchCardBinding
import androidx.appcompat.widget.SearchView
import com.google.android.material.card.MaterialCardView
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ContextThemeWrapper
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.RateBinding
import app.ui.binding.ButtonBinding
import app.ui.helpers.FilterBindingInit
import android.widget.LinearLayout
import catalog.model.TitleItem
import com.google.android.material.button.MaterialButton
import app.ui.binding.ThreeStateBinding
import app.ui.actions.BindingAction
import app.filter2.FilterState
import android.widget.ImageView
import ru.zenvavo.ui.widgets.ThreeStateCheckbox
import app.ui.helpers.FilterAdapterDelegates
import catalog.model.RangeItem
import com.google.android.material.textfield.TextInputEditText
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.zenvavo.R
import androidx.lifecycle.Lifecycle
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import api.SourceLookup
import app.di.AppComponent
import app.filter.SortOrder
import app.folders.BookmarkChangeEvent
import app.folders.DeleteFolderEvent
import app.comments4.TitleFragment
import app.network2.ApiHost
import app.network2.StandInServer
import app.ban.LoadMoreScrollListener
import androidx.recyclerview.widget.GridLayoutManager
import java.nio.file.Files
import java.nio.file.Paths
import org.json.JSONArray
import org.json.JSONObject
import server.ApiStandIn
import app.network2.awaitMain
import app.network2.standInWithMoreTitles
import app.network2.signInReaderAsCurrentUser
import app.ui.actions2.ControlsSectionFragment
import catalog.model.MediaItem2
import com.github.terrakok.cicerone.Back
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.androidx.FragmentScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first
import catalog.model.SearchState
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import android.os.Bundle
import app.ui.helpers.FilterClickListener
import app.ui.helpers.FilterListFragment
import app.ui.helpers.FiltersFragment
import app.ui.helpers.ResetClickHandler
import catalog.model.FilterItem
import app.profile.SettingsHubTest.RouterHost
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.zenvavo.LibApp
import ru.zenvavo.client.source.SourceType
import ru.zenvavo.ui.main.setup.SetupActivity
import screens.ScreenCreators

/**
 * The catalog tab's screen as its tab creates it (ScreenCreators 26, under its route key "catalog"), in [host]
 * added to [activity] as the catalog tab; kept created, as its layout inflates through NPFog.
 */
internal fun catalogScreen(activity: FragmentActivity, host: RouterHost): CatalogFragment {
    SourceLookup.defaultSource = SourceType.MANGALIB
    activity.supportFragmentManager.beginTransaction().add(host, "catalog").commitNow()
    val screen = ScreenCreators(26).create(host.childFragmentManager.fragmentFactory) as CatalogFragment
    host.childFragmentManager.beginTransaction().add(screen, "catalog").setMaxLifecycle(screen, Lifecycle.State.CREATED).commitNow()
    return screen
}

/**
 * The catalog tab's screen as its tab creates it (ScreenCreators 26). Its layout inflates through
 * NPFog, so its view is not made: the test makes the calls that its views and sheets make.
 */
@RunWith(RobolectricTestRunner::class)
class CatalogScreenTest {
    @get:Rule
    val standIn = StandInServer()

    private val host = RouterHost()

    private fun catalogScreen(): CatalogFragment = catalogScreen(Robolectric.buildActivity(SetupActivity::class.java).setup().get(), host)

    /** The titles the screen's list shows once it holds [count] of them. */
    private fun titles(screen: CatalogFragment, count: Int) = awaitMain {
        screen.viewModel.items.value?.takeIf { it.size == count }
    }

    @Test
    fun browsesTheTitlesChangesTheSortAndOpensATitle() {
        val screen = catalogScreen()
        screen.resetFilters()
        assertEquals(listOf("101--lighthouse-keeper", "102--river-of-stars"), titles(screen, 2).map { it.slugUrl })
        // the site's manga titles (the book is another model) under the search header
        assertTrue(runBlocking { screen.viewModel.uiState.first() }?.first() is SearchState)

        // The sort button's sheet: the sort fields, then the orders.
        screen.sortListener.onClick(View(screen.requireContext()))
        screen.childFragmentManager.executePendingTransactions()
        val sheet = screen.childFragmentManager.findFragmentByTag("ControlsBottomSheet") as ControlsSectionFragment
        assertEquals(2, sheet.requireArguments().getParcelableArrayList<android.os.Parcelable>("items")!!.size)
        // The sheet reports each pick with its section and the picked row's position; each reloads the list.
        screen.onControlsSheetResult(null, 0, screen.viewModel.itemList.indexOfFirst { it.id == "rus_name" })
        screen.onControlsSheetResult(null, 1, SortOrder.ASCENDING.ordinal)
        screen.resetFilters()
        val sorted = awaitMain { titles(screen, 2).takeIf { it.first().slugUrl == "102--river-of-stars" } }

        // A title's cover opens its page over the catalog.
        screen.showMedia(sorted.first(), null)
        val forward = awaitMain { host.commands.singleOrNull() } as Forward
        val page = forward.screen as FragmentScreen
        assertEquals("preview_102", page.screenKey)
        val title = page.createFragment(host.childFragmentManager.fragmentFactory) as TitleFragment
        assertEquals("102--river-of-stars", (title.requireArguments().getParcelable<android.os.Parcelable>("media") as ru.zenvavo.client.model.media.Media).slugUrl)
        // the sort menu's chapter count, most first
        screen.onControlsSheetResult(null, 0, screen.viewModel.itemList.indexOfFirst { it.id == "chap_count" })
        screen.onControlsSheetResult(null, 1, SortOrder.DESCENDING.ordinal)
        screen.resetFilters()
        awaitMain { titles(screen, 2).takeIf { it.first().slugUrl == "101--lighthouse-keeper" } }
    }

    /**
     * The list's first row, the search card, made through the screen's own adapter (its layout inflates through
     * NPFog, so its views are made here): what is typed into it is the catalog's query.
     */
    @Test
    fun typingIntoTheSearchCardListsTheMatchingTitles() {
        val screen = catalogScreen()
        screen.resetFilters()
        titles(screen, 2)
        val adapter = screen.catalogAdapter
        // (the search view inflates its own layout: it takes the app's inflater)
        val c = ContextThemeWrapper(screen.requireContext(), R.style.Theme_MangaLib)
        val card = { _: android.content.Context, _: Int ->
            FrameLayout(c).apply { addView(MaterialCardView(c).apply { id = 2131362079; addView(SearchView(c).apply { id = 2131362723 }) }) }
        }
        val row = adapter.createViewHolder(FrameLayout(inflatingContext(screen.requireContext(), card)), adapter.delegates.getItemViewType(listOf(SearchState()), 0))
        ((row as AdapterDelegateViewBindingViewHolder<*, *>).binding as SearchCardBinding).searchView.setQuery("river", false)
        assertEquals(listOf("102--river-of-stars"), titles(screen, 1).map { it.slugUrl })
        assertEquals("river", screen.viewModel.searchQuery.value)
    }

    @Test
    fun theListsEndLoadsTheNextPage() {
        val server = standInWithMoreTitles(20)
        try {
            val screen = catalogScreen()
            screen.resetFilters()
            // The stand-in's pages hold 20 titles: the first page, then the end of the list asks for the rest.
            val first = titles(screen, 20).map { it.slugUrl }
            val listener = LoadMoreScrollListener(screen, GridLayoutManager(screen.requireContext(), 3))
            val all = awaitMain { listener.onLoadMore(2, 20); screen.viewModel.items.value?.takeIf { it.size == 22 } }
            assertEquals(first + listOf("1018--copy", "1019--copy"), all.map { it.slugUrl })
        } finally {
            server.stop()
        }
    }

    @Test
    fun aChosenSortIsKeptForItsSiteUntilThePopularOrderIsChosen() {
        val screen = catalogScreen()
        val options = screen.viewModel.itemList
        screen.onControlsSheetResult(null, 0, options.indexOfFirst { it.id == "name" })
        // The sheet's action row (no section) and a section the screen doesn't know change nothing.
        screen.onControlsSheetResult(null, null, Unit)
        screen.onControlsSheetResult(null, 2, 0)
        val saved = { PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getStringSet("catalog_sort_by", null) }
        assertEquals(setOf("1-name"), saved())
        assertEquals("name", screen.viewModel.sortBy.value)

        // The first option, by popularity, has no key: the site's entry goes.
        screen.onControlsSheetResult(null, 0, 0)
        assertEquals(null, saved())
        assertEquals("", screen.viewModel.sortBy.value)
    }

    @Test
    fun aTitlesFolderFollowsTheBookmarkAndFolderEvents() {
        val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent
        signInReaderAsCurrentUser(component)
        val screen = catalogScreen()
        awaitMain { screen.viewModel.folders.value }
        val shown = screen.viewModel.items.value
        screen.resetFilters()
        val river = awaitMain { screen.viewModel.items.value?.takeIf { it !== shown && it.size == 2 } }.single { it.slugUrl == "102--river-of-stars" }
        // Put in "В планах" (2); that folder deleted, its titles moved to "Читаю" (1), then that one deleted with nowhere to go.
        screen.onEvent(BookmarkChangeEvent(102, status = 2))
        assertEquals(2, river.folder?.id)
        screen.onEvent(DeleteFolderEvent(2, 1))
        assertEquals(1, river.folder?.id)
        screen.onEvent(DeleteFolderEvent(1, -1))
        assertEquals(null, river.folder)
    }

    /**
     * The filter button's sheet over [screen], with its results page; what the screens' inflated
     * views do (their layouts go through NPFog) is done here: the catalog hands the sheet its
     * presenter, the sheet hands it on to its results page.
     */
    private fun openSheet(screen: CatalogFragment): FiltersFragment {
        CatalogMenuListener(screen, 0).onClick(View(screen.requireContext()))
        val page = (awaitMain { host.commands.singleOrNull() } as Forward).screen as FragmentScreen
        assertEquals("filters", page.screenKey)
        val sheet = page.createFragment(host.childFragmentManager.fragmentFactory) as FiltersFragment
        assertSame(screen.stateController.value, sheet)
        sheet.coordinator = screen.viewModel
        host.childFragmentManager.beginTransaction().add(sheet, "filters").setMaxLifecycle(sheet, Lifecycle.State.CREATED).commitNow()
        sheet.mainFragment.coordinator = sheet.coordinator
        sheet.childFragmentManager.beginTransaction().add(sheet.mainFragment, "filter_main_fragment").commitNow()
        return sheet
    }

    @Test
    fun theFilterButtonOpensTheSheetWhoseChosenFilterReloadsTheCatalog() {
        val screen = catalogScreen()
        screen.resetFilters()
        titles(screen, 2)
        val sheet = openSheet(screen)
        val results = sheet.mainFragment
        // A group's list, as the sheet opens it from the group's row.
        val list = FilterListFragment().apply { arguments = Bundle().apply { putString("tag", "genres") }; coordinator = sheet.coordinator }
        sheet.childFragmentManager.beginTransaction().add(list, "filter_list_fragment").commitNow()
        awaitMain { sheet.coordinator.findGroup("genres") }

        // The genres list: the genre is excluded (its row's second state); the results page applies and closes the sheet.
        val genre = sheet.coordinator.findGroup("genres")!!.items.first() as FilterItem
        // a group that does not exist takes nothing
        assertFalse(screen.viewModel.onCheckboxClicked(genre.filter, "no-such-group", 1))
        genre.page = 2
        list.onItemClicked(genre, "genres")
        ResetClickHandler(results, 0).onClick(View(screen.requireContext()))
        assertEquals("&genres_exclude[]=" + genre.filter.id, screen.viewModel.query().value)
        awaitMain { host.commands.lastOrNull() as? Back }
        // The catalog's first page loaded again with that query: every title has that genre.
        runBlocking { screen.viewModel.loadResults(false) }
        titles(screen, 0)

        // The list's reset clears its group; applying leaves no filter.
        FilterClickListener(list, 1).onClick(View(screen.requireContext()))
        assertEquals(0, genre.page)
        FilterClickListener(list, 0).onClick(View(screen.requireContext()))
        assertEquals(null, screen.viewModel.query().value)
        screen.resetFilters()
        titles(screen, 2)
        // a type of the sheet (the second title's), checked as its row does, then a range: that type's titles, then none
        (screen.viewModel.items().value as List<*>).filterIsInstance<FilterItem>().first { it.query == "types" && it.filter.id == "5" }.page = 1
        screen.viewModel.apply()
        runBlocking { screen.viewModel.loadResults(false) }
        assertEquals(listOf("102--river-of-stars"), titles(screen, 1).map { it.slugUrl })
        screen.viewModel.query().setValue(screen.viewModel.query().value + "&chap_count_min=2")
        runBlocking { screen.viewModel.loadResults(false) }
        titles(screen, 0)
    }

    /** A filter that no title matches: the screen's collector hands its one row, the empty message, to the catalog's adapter, which binds it. */
    @Test
    fun aFilterThatMatchesNothingListsTheNothingFoundRow() {
        val screen = catalogScreen()
        screen.resetFilters()
        titles(screen, 2)
        val sheet = openSheet(screen)
        // more chapters than any title has, applied from the sheet's results page
        awaitMain {
            (sheet.coordinator.items().value as List<*>?)?.filterIsInstance<RangeItem>()?.singleOrNull { it.range.hint == "chap_count" }
        }.minValue = 50
        ResetClickHandler(sheet.mainFragment, 0).onClick(View(screen.requireContext()))
        runBlocking { screen.viewModel.loadResults(false) }
        val rows = awaitMain { screen.viewModel.uiState.value.takeIf { it.singleOrNull() is LabelItem } }
        runBlocking { FolderListCollector<List<*>>(this, screen, 0).emit(rows) }
        val adapter = screen.catalogAdapter
        // the label row's layout inflates through NPFog: its TextView is made here
        val parent = FrameLayout(inflatingContext(screen.requireContext()) { context, _ ->
            TextView(context).apply { layoutParams = RecyclerView.LayoutParams(-1, -2) }
        })
        val holder = adapter.createViewHolder(parent, adapter.getItemViewType(0))
        adapter.bindViewHolder(holder, 0)
        assertEquals("Ничего не найдено", (holder.itemView as TextView).text.toString())
    }

    /**
     * A genre's checkbox row in the genres list (FilterAdapter's CHECKBOX_ROW, which BindingAction
     * kind 9 sets up with the list and its tag; the row inflates through NPFog, so its views are
     * made): a tap chooses the genre, which applies; a long press shows the genre's description.
     */
    @Test
    fun aGenresCheckboxRowChoosesTheGenreAndItsLongPressShowsItsDescription() {
        val screen = catalogScreen()
        val sheet = openSheet(screen)
        val list = FilterListFragment().apply { arguments = Bundle().apply { putString("tag", "genres") }; coordinator = sheet.coordinator }
        sheet.childFragmentManager.beginTransaction().add(list, "filter_list_fragment").commitNow()
        val genre = (awaitMain { sheet.coordinator.findGroup("genres") }.items.first() as FilterItem).filter
        // The genre as the constants' reader makes it from an entry with a description ("dsc").
        val item = FilterItem(FilterState(genre.title, genre.id, genre.values, "Journeys far from home", true), "genres")
        val context = ContextThemeWrapper(sheet.requireActivity(), R.style.Theme_MangaLib)
        val views = listOf(ImageView(context), ThreeStateCheckbox(context, null), TextView(context))
        val row = ThreeStateBinding(ConstraintLayout(context).apply { views.forEach(::addView) }, views[0] as ImageView, views[1] as ThreeStateCheckbox, views[2] as TextView)
        bound(row, item, BindingAction(list, 9, "genres"))
        assertEquals(genre.title, row.titleText.text.toString())

        row.checkbox.performClick()
        assertEquals(1, item.page)
        FilterClickListener(list, 0).onClick(View(context))
        assertEquals("&genres[]=" + genre.id, screen.viewModel.query().value)

        sheet.requireActivity().addContentView(row.root, ViewGroup.LayoutParams(-1, -2))
        assertEquals(false, row.checkbox.performLongClick())
        val tooltip = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as android.widget.LinearLayout
        assertEquals("Journeys far from home", (tooltip.getChildAt(0) as TextView).text.toString())
        // more taps exclude the genre, then leave it out; a filter without that state only turns on and off
        row.checkbox.performClick()
        assertEquals(2, item.page)
        row.checkbox.performClick()
        assertEquals(0, item.page)
        val plain = FilterItem(FilterState(genre.title, genre.id, genre.values, null, false), "genres")
        bound(row, plain, BindingAction(list, 9, "genres"))
        repeat(2) { row.checkbox.performClick() }
        assertEquals(0, plain.page)
    }

    @Test
    fun aTapOnTheMinYearFieldOpensThePickerWhoseYearBecomesTheLowerBound() {
        val sheet = openSheet(catalogScreen())
        val year = awaitMain {
            (sheet.coordinator.items().value as List<*>?)?.filterIsInstance<RangeItem>()?.singleOrNull { it.range.hint == "year" }
        }
        // The sheet's range row (FilterAdapter's EDIT_ROW) as its set-up, textDelegate, wires it.
        val context = ContextThemeWrapper(sheet.requireActivity(), R.style.Theme_MangaLib)
        val row = RateBinding(ConstraintLayout(context), TextInputEditText(context), TextInputEditText(context), TextView(context))
        val holder = AdapterDelegateViewBindingViewHolder<Any, RateBinding>(row)
        holder.javaClass.getMethod("set_item\$kotlin_dsl_viewbinding_release", Any::class.java).invoke(holder, year)
        FilterAdapterDelegates.textDelegate(holder)

        row.minValueInput.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        fun picker(view: View): NumberPicker? = view as? NumberPicker
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { picker(group.getChildAt(it)) } }
        picker(dialog.window!!.decorView)!!.value = 2001
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2001, year.minValue)
        assertEquals("2001", row.minValueInput.text.toString())
    }

    @Test
    fun aSectionTitlesButtonMovesAllItsFiltersToTheirNextStateTogether() {
        val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent
        signInReaderAsCurrentUser(component)
        val sheet = openSheet(catalogScreen())
        // The "my lists" section: one row per folder, each of which can also be excluded.
        val folders = awaitMain {
            (sheet.coordinator.items().value as List<*>?)?.filterIsInstance<FilterItem>()?.filter { it.query == "bookmarks" }?.takeIf { it.size > 1 }
        }
        val states = { folders.map { it.page }.distinct() }
        // The section's title row (BUTTON_ROW: FilterBindingInit 1, bound by DetailBindingAction 26; its layout inflates through NPFog).
        val context = ContextThemeWrapper(sheet.requireActivity(), R.style.Theme_MangaLib)
        val row = ButtonBinding(LinearLayout(context), MaterialButton(context), TextView(context))
        bound(row, (sheet.coordinator.items().value as List<*>).single { it is TitleItem && it.subtitle == "bookmarks" }!!, FilterBindingInit(sheet, 1))
        assertEquals("Мои списки", row.titleText.text.toString())
        assertEquals(View.VISIBLE, row.button.visibility)
        // Mixed states are cleared first, so the rows move together: chosen, excluded, then none.
        folders.first().page = 1
        row.button.performClick()
        assertEquals(listOf(1), states())
        sheet.onFilterCleared("bookmarks")
        assertEquals(listOf(2), states())
        sheet.onFilterCleared("bookmarks")
        assertEquals(listOf(0), states())
        // A row that can't be excluded goes from chosen straight back to none.
        val purchase = (sheet.coordinator.items().value as List<*>).filterIsInstance<FilterItem>().single { it.query == "can_purchase" }
        sheet.onFilterCleared("can_purchase")
        sheet.onFilterCleared("can_purchase")
        assertEquals(0, purchase.page)
    }
}
