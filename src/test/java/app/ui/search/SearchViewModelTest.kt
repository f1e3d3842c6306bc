package app.ui.search

import android.view.ContextThemeWrapper
import android.view.View
import androidx.lifecycle.Lifecycle
import app.fragment.PreviewRequestFactory
import app.network2.awaitMain
import app.profile.SettingsHubTest.RouterHost
import app.ui.delegates3.ItemClickListener
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.androidx.FragmentScreen
import org.robolectric.Robolectric
import ru.zenvavo.ui.main.setup.SetupActivity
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
import search.PersonItem
import search.SearchMediaItem
import search.SearchPlaceholder
import search.SearchSection
import search.ShowMoreItem
import search.TeamSearchItem
import app.ui.binding.CardActionBinding
import app.ui.binding.ImageTextBinding
import app.ui.binding.ImageTextItemBinding
import app.ui.binding.MediaCardBinding2
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView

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

    private fun button() = ButtonBinding2(MaterialButton(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MangaLib)))

    /** A row's holder of [item] over [binding], as the list's delegates make it (the rows' layouts go through NPFog). */
    private fun <B : androidx.viewbinding.ViewBinding> holder(item: Any, binding: B) = AdapterDelegateViewBindingViewHolder<Any, B>(binding).also {
        it.javaClass.getMethod("set_item\$kotlin_dsl_viewbinding_release", Any::class.java).invoke(it, item)
    }

    @Test
    fun aFoundTitleOpensItsPageAndJoinsTheHistory() {
        // The search screen as the home tab's search button (ClickDispatcher 25) opens it, in a tab that keeps what it is asked to open.
        val host = RouterHost()
        Robolectric.buildActivity(SetupActivity::class.java).setup().get().supportFragmentManager.beginTransaction().add(host, "home").commitNow()
        val screen = PreviewRequestFactory.create().createFragment(host.childFragmentManager.fragmentFactory) as SearchFragment
        host.childFragmentManager.beginTransaction().add(screen, "search").setMaxLifecycle(screen, Lifecycle.State.CREATED).commitNow()
        runBlocking { screen.viewModel.startSearch("river", 0, false).join() }
        val river = screen.viewModel.resultsFlow.value!![1] as SearchMediaItem

        // The title row's tap, as ClickListenerBinder 3 sets it on the row's card.
        ItemClickListener(screen, holder(river, button()), 2).onClick(View(screen.requireContext()))
        assertEquals("preview_" + river.media.timestamp, ((awaitMain { host.commands.lastOrNull() } as Forward).screen as FragmentScreen).screenKey)
        assertEquals(listOf(MarginItem, "102--river-of-stars"), awaitMain {
            runBlocking { screen.viewModel.refreshHistory(true).join() }
            screen.viewModel.resultsFlow.value?.let(::slugs)?.takeIf { it.size == 2 }
        })
    }

    /**
     * The found rows' binds, as the list's delegates register them (DelegateBindings 13,
     * ClickListenerBinder 3, 4, 2 and 1): a source's header shows its name, a title its name, status
     * and rating, type and year, a user, a team and a person their names, a person's role under it
     * (and no role once the row shows a person without one).
     */
    @Test
    fun foundRowsShowWhatWasFound() {
        val c = ContextThemeWrapper(Robolectric.buildActivity(SetupActivity::class.java).setup().get(), R.style.Theme_MangaLib)
        fun card() = CardActionBinding(ConstraintLayout(c), MaterialButton(c), ShapeableImageView(c),
            LinearLayout(c).apply { layoutParams = ViewGroup.MarginLayoutParams(-1, -2) }, LinearLayout(c), TextView(c))
        fun found(query: String, tab: Int) = runBlocking { viewModel.startSearch(query, tab, false).join() }.let { viewModel.resultsFlow.value!! }
        val (source, river) = found("river", 0)
        val header = ImageTextItemBinding(LinearLayout(c), ImageView(c), TextView(c))
        BindingAction(holder(source, header), 13)(Unit)
        assertEquals(SourceType.MANGALIB.label, header.labelText.text.toString())
        val title = MediaCardBinding2(MaterialCardView(c), MaterialButton(c), ImageView(c), TextView(c), TextView(c), TextView(c))
        BindingAction(holder(river, title), 10)(Unit)
        river as SearchMediaItem
        assertEquals(listOf(river.media.name, river.status, "${river.media.rating} \u00b7 ${river.media.type} \u00b7 ${river.year}"),
            listOf(title.ruName, title.jpName, title.typeName).map { it.text.toString() })

        val user = ImageTextBinding(LinearLayout(c), ShapeableImageView(c), TextView(c))
        BindingAction(holder(found("read", 1).single(), user), 11)(Unit)
        assertEquals("reader", user.titleText.text.toString())
        val team = found("owl", 2).single() as TeamSearchItem
        val teamRow = card()
        BindingAction(holder(team, teamRow), 9)(Unit)
        assertEquals(team.team.name, teamRow.titleText.text.toString())
        val person = found("sato", 3).single() as PersonItem
        val personRow = card()
        BindingAction(holder(person, personRow), 8)(Unit)
        assertEquals(person.person.name, personRow.titleText.text.toString())
        assertEquals(person.role, (personRow.rightLayout.getChildAt(0) as TextView?)?.text?.toString())
        // The row rebound to a person without a role shows none.
        BindingAction(holder(PersonItem(person.person, null), personRow), 8)(Unit)
        assertEquals(0, personRow.rightLayout.childCount)
        // what each tab's query found on the stand-in
        assertEquals(listOf("102--river-of-stars", "1--night-owls", "201--hana-sato", "people"),
            listOf(river.media.slugUrl, team.team.slugUrl, person.person.slugUrl, person.person.model))
    }

    @Test
    fun showMoreRowCountsTheHiddenTitlesOrOffersToHideThem() {
        val button = button()
        // The show-more row's bind, as the list's delegate (ClickListenerBinder) registers it on the row's holder.
        fun bind(item: ShowMoreItem) = BindingAction(holder(item, button), 12)(Unit)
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
