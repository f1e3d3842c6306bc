package app.ui.search

import android.view.ContextThemeWrapper
import androidx.lifecycle.SavedStateHandle
import app.download.ui.BindingAction
import app.ui.binding.ButtonBinding2
import app.ui.search.adapter.RecyclerViewAdapter
import com.google.android.material.button.MaterialButton
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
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
import ru.zenvavo.R
import ru.zenvavo.client.source.SourceType
import search.MarginItem
import search.ParentFragment
import search.SearchMediaItem
import search.SearchPlaceholder
import search.SearchSection
import search.ShowMoreItem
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
        // The screen's list has a row for it: its last delegate, the nothing-found text.
        val list = RecyclerViewAdapter(SearchFragment()).apply { items = viewModel.resultsFlow.value }
        assertEquals(9, list.getItemViewType(0))
    }

    @Test
    fun showMoreRowCountsTheHiddenTitlesOrOffersToHideThem() {
        val button = ButtonBinding2(MaterialButton(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MangaLib)))
        // The show-more row's bind, as the list's delegate (ClickListenerBinder) registers it on the row's holder.
        fun bind(item: ShowMoreItem) = BindingAction(AdapterDelegateViewBindingViewHolder<ShowMoreItem, ButtonBinding2>(button).also {
            it.javaClass.getMethod("set_item\$kotlin_dsl_viewbinding_release", Any::class.java).invoke(it, item)
        }, 12)(Unit)
        // A section of five titles shows three and a row for the other two.
        viewModel.updateSections(listOf(SearchSection("1", ArrayList(List(5) { SearchPlaceholder() }))))
        val more = viewModel.resultsFlow.value!!.last() as ShowMoreItem
        bind(more)
        assertEquals("+ показать еще 2", button.button.text.toString())
        more.expanded = true
        bind(more)
        assertEquals("скрыть", button.button.text.toString())
    }
}
