package app.ui.search

import androidx.lifecycle.SavedStateHandle
import app.di.AppComponent
import app.di.ScopeHolder
import app.network2.StandInServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.zenvavo.LibApp
import ru.zenvavo.client.source.SourceType
import search.MarginItem
import search.ParentFragment
import search.SearchMediaItem
import search.SearchPlaceholder
import search.SourceHeaderItem
import search.UserSearchItem

/** The search screen's jobs, through the view model that the app's component gives the screen. */
@RunWith(RobolectricTestRunner::class)
class SearchViewModelTest {
    @get:Rule
    val standIn = StandInServer()

    private val viewModel = ScopeHolder(
        (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent, SavedStateHandle()
    ).hiltViewModelMap[SearchViewModel::class.java]!!.get() as SearchViewModel

    private fun rows(until: (List<ParentFragment>?) -> Boolean) =
        runBlocking { withTimeout(5000) { viewModel.resultsFlow.first(until) } }

    private fun slugs(rows: List<ParentFragment>?) = rows!!.map { (it as? SearchMediaItem)?.media?.slugUrl ?: it }

    @Test
    fun queryFindsTitlesBySourceAndUsersOnTheirTab() {
        runBlocking { viewModel.startSearch("river", 0, false).join() }
        assertEquals(listOf(SourceHeaderItem(SourceType.MANGALIB), "102--river-of-stars"), slugs(viewModel.resultsFlow.value))

        runBlocking { viewModel.startSearch("read", 1, false).join() }
        assertEquals(listOf("reader"), viewModel.resultsFlow.value!!.map { (it as UserSearchItem).user.username })
    }

    @Test
    fun historyAddsReusesDeletesAndClears() = runBlocking {
        viewModel.startSearch("river", 0, false).join()
        val river = viewModel.resultsFlow.value!![1] as SearchMediaItem
        viewModel.startSearch("lighthouse", 0, false).join()
        val lighthouse = viewModel.resultsFlow.value!![1] as SearchMediaItem

        viewModel.saveSearchItem(river)
        Thread.sleep(5)
        viewModel.saveSearchItem(lighthouse)
        viewModel.refreshHistory(true).join()
        // Newest first, under the row that clears the history.
        assertEquals(listOf(MarginItem, "101--lighthouse-keeper", "102--river-of-stars"), slugs(viewModel.resultsFlow.value))

        Thread.sleep(5)
        viewModel.saveSearchItem(river)
        viewModel.refreshHistory(true).join()
        assertEquals(listOf(MarginItem, "102--river-of-stars", "101--lighthouse-keeper"), slugs(viewModel.resultsFlow.value))

        viewModel.removeSearchItem((viewModel.resultsFlow.value!![1] as SearchMediaItem).media)
        assertEquals(listOf(MarginItem, "101--lighthouse-keeper"), slugs(rows { it?.size == 2 }))

        viewModel.refreshSearch()
        assertNull(rows { it == null })
    }

    @Test
    fun queryThatFindsNothingShowsThePlaceholder() {
        runBlocking { viewModel.startSearch("no such title", 0, false).join() }
        assertEquals(listOf(SearchPlaceholder()), viewModel.resultsFlow.value)
    }
}
