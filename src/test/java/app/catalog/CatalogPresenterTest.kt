package app.catalog

import androidx.lifecycle.SavedStateHandle
import api.SourceLookup
import app.di.AppComponent
import app.di.ScopeHolder
import app.filter.SortOrder
import app.network2.StandInServer
import catalog.model.FilterItem
import catalog.model.MediaItem2
import catalog.model.SearchState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.zenvavo.LibApp
import ru.zenvavo.client.source.SourceType

/** The catalog tab's list and its filters, through the view model that the app's component gives the screen (the filter screens' coordinator). */
@RunWith(RobolectricTestRunner::class)
class CatalogPresenterTest {
    @get:Rule
    val standIn = StandInServer()

    // Made on first use, so its first load goes to the stand-in, which the rule starts after the fields.
    private val presenter by lazy { newPresenter() }

    private fun newPresenter(): CatalogPresenter {
        SourceLookup.defaultSource = SourceType.MANGALIB
        return ScopeHolder((RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent, SavedStateHandle())
            .hiltViewModelMap[CatalogPresenter::class.java]!!.get() as CatalogPresenter
    }

    /** The filter groups that [presenter]'s first load gives. */
    private fun groups(presenter: CatalogPresenter) = runBlocking {
        withTimeout(5000) { presenter.loadJob.join() }
        presenter.groups().value as List<*>
    }

    /** The titles' slugs once the list shows [count] of them. */
    private fun slugs(count: Int) = runBlocking {
        withTimeout(5000) { presenter.uiState.first { rows -> rows.count { it is MediaItem2 } == count } }
    }.let { rows -> rows.filterIsInstance<MediaItem2>().map { it.media.slugUrl } to rows.firstOrNull() }

    @Test
    fun browsesTheSiteTitlesAndChangesTheSort() {
        presenter.reset(true)
        val (first, header) = slugs(2)
        // The site's manga titles in the data's order (the book is another model), under the search header.
        assertEquals(listOf("101--lighthouse-keeper", "102--river-of-stars"), first)
        assertTrue(header is SearchState)

        presenter.sortBy.setValue("rus_name")
        presenter.sortOrder.setValue(SortOrder.ASCENDING)
        presenter.reset(true)
        assertEquals(listOf("102--river-of-stars", "101--lighthouse-keeper"), runBlocking {
            withTimeout(5000) {
                presenter.uiState.first { rows -> rows.filterIsInstance<MediaItem2>().firstOrNull()?.media?.slugUrl == "102--river-of-stars" }
            }
        }.filterIsInstance<MediaItem2>().map { it.media.slugUrl })
        // the sort menu's chapter count, most first
        presenter.sortBy.setValue("chap_count")
        presenter.sortOrder.setValue(SortOrder.DESCENDING)
        presenter.reset(true)
        runBlocking { withTimeout(5000) { presenter.uiState.first { rows -> rows.filterIsInstance<MediaItem2>().map { it.media.slugUrl } == listOf("101--lighthouse-keeper", "102--river-of-stars") } } }
    }

    @Test
    fun theFilterGroupsKeptInTheDatabaseServeWhenTheServerIsUnreachable() {
        val online = groups(presenter)
        assertTrue(online.isNotEmpty())
        standIn.server.stop()
        assertEquals(online, groups(newPresenter()))
    }

    /** The list's first page loaded again, with the filters as they stand. */
    private fun reload(count: Int): List<String> {
        runBlocking { presenter.loadResults(false) }
        return slugs(count).first
    }

    @Test
    fun excludingAGenreEmptiesTheListAndResettingBringsItBack() {
        presenter.reset(true)
        slugs(2)
        // The filter groups' load ends by building the filter rows itself: the test picks its rows after it.
        runBlocking { withTimeout(5000) { presenter.loadJob.join() } }
        presenter.updateFilters(1, null)
        val genre = presenter.findGroup("genres")!!.items.first() as FilterItem

        // A genre is chosen with 1 and excluded with 2; a group that does not exist takes nothing.
        assertFalse(presenter.onCheckboxClicked(genre.filter, "no-such-group", 1))
        assertTrue(presenter.onCheckboxClicked(genre.filter, "genres", 2))
        presenter.apply()
        assertEquals("&genres_exclude[]=" + genre.filter.id, presenter.query().value)
        // Every title of the data has this genre.
        assertEquals(emptyList<String>(), reload(0))

        presenter.reset()
        presenter.apply()
        assertNull(presenter.query().value)
        assertEquals(listOf("101--lighthouse-keeper", "102--river-of-stars"), reload(2))
        // a type of the sheet (the second title's), checked as its row does, then a range: that type's titles, then none
        (presenter.items().value as List<*>).filterIsInstance<FilterItem>().first { it.query == "types" && it.filter.id == "5" }.page = 1
        presenter.apply()
        assertEquals(listOf("102--river-of-stars"), reload(1))
        presenter.query().setValue(presenter.query().value + "&chap_count_min=2")
        assertEquals(emptyList<String>(), reload(0))
    }
}
