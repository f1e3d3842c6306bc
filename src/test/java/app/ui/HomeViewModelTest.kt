package app.ui

import androidx.lifecycle.SavedStateHandle
import app.di.AppComponent
import app.di.ScopeHolder
import app.network2.ApiHost
import app.network2.StandInServer
import api.SourceLookup
import items.DividerItem
import items.ExternalLinkItem
import items.HeaderState
import items.MediaItem2
import items.SpacerItem
import items.TitleItem
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.zenvavo.LibApp
import ru.zenvavo.client.source.SourceType
import ru.zenvavo.ui.home.model.ContinueItem
import ru.zenvavo.ui.home.model.ItemData
import ru.zenvavo.ui.home.model.ProfileItem

/** The home tab's feed, through the view model that the app's component gives the screen. */
@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {
    @get:Rule
    val standIn = StandInServer()

    private val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent

    @Before
    fun source() {
        SourceLookup.defaultSource = SourceType.MANGALIB
    }

    private fun homeViewModel() = ScopeHolder(component, SavedStateHandle()).hiltViewModelMap[HomeViewModel::class.java]!!.get() as HomeViewModel

    /** Each row as its kind, and the updates by their title. */
    private fun rows(viewModel: HomeViewModel) = viewModel.itemsState.value!!.map {
        if (it is ContinueItem) it.media.slugUrl else it.javaClass.simpleName
    }

    @Test
    fun feedShowsItsSectionsAndLoadsMoreUpdates() = runBlocking {
        val viewModel = homeViewModel()
        viewModel.loadJob!!.join()
        assertEquals(listOf("ExternalLinkItem", "SpacerItem", "ExternalLinkItem", "TitleItem",
            "101--lighthouse-keeper", "103--quiet-garden", "102--river-of-stars", "DividerItem"), rows(viewModel))
        // Signed out: the updates' title is marked empty, and the most viewed today come first.
        assertEquals(true, (viewModel.itemsState.value!![3] as TitleItem).empty)
        val popular = (viewModel.itemsState.value!![0] as ExternalLinkItem).section.items
        assertEquals(3, popular.size)
        val viewedToday = (viewModel.itemsState.value!![1] as SpacerItem).sections.last().items
        assertEquals(listOf(75L, 40L, 12L), viewedToday.map { (it as ItemData).views })

        // The next page of updates is empty: the rows stay and the list ends without a divider.
        viewModel.addLoadingItems(true)
        viewModel.loadMoreJob!!.join()
        assertEquals(2, viewModel.page)
        assertEquals(listOf("101--lighthouse-keeper", "103--quiet-garden", "102--river-of-stars"),
            rows(viewModel).drop(4))

        // Another period's top views replace the top-views section.
        TopViewsLoader(viewModel, "month").load()
        val viewedThisMonth = (viewModel.itemsState.value!![1] as SpacerItem).sections.last().items
        assertEquals(listOf(1500L, 1200L, 800L), viewedThisMonth.map { (it as ItemData).views })
        assertEquals(false, viewModel.itemsState.value!!.any { it is DividerItem })
    }

    /** A title read up to chapter 1 and not finished, as the reader keeps it. */
    private fun readRiverOfStars() = component.database.get().openHelper.writableDatabase.execSQL(
        "INSERT INTO manga_history (id, name, imageUrl, slugUrl, type, model, source, contentId, isFinished, " +
            "writeTime, volume, number, progress, totalProgress) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
        arrayOf<Any>(102, "River of Stars", "/c.jpg", "102--river-of-stars", "Manga", "manga", "1", 1021, 0, 1000,
            "1", "1", 3, 10)
    )

    @Test
    fun continueReadingShowsTheHistoryUntilItsLastEntryGoes() = runBlocking {
        readRiverOfStars()
        val viewModel = homeViewModel()
        viewModel.loadJob!!.join()
        // The history stands just before the top views.
        val history = viewModel.itemsState.value!![1] as HeaderState
        assertEquals(listOf(102L), history.section.items.map { (it as MediaItem2).entry!!.mediaId })
        assertEquals("SpacerItem", rows(viewModel)[2])

        viewModel.removeHistoryItem(102)
        assertEquals(false, viewModel.itemsState.value!!.any { it is HeaderState })
        assertEquals(null, viewModel.historyState.value)
    }

    @Test
    fun comingBackToTheFeedShowsTheHistoryReadMeanwhile() = runBlocking {
        val viewModel = homeViewModel()
        viewModel.loadJob!!.join()
        assertEquals(false, viewModel.itemsState.value!!.any { it is HeaderState })
        readRiverOfStars()
        // The screen's onResume runs this while no full load is running.
        viewModel.updateItem()
        assertEquals(listOf("ExternalLinkItem", "HeaderState", "SpacerItem"), rows(viewModel).take(3))
    }

    @Test
    fun unreachableServerShowsTheErrorRow() = runBlocking {
        System.setProperty(ApiHost.PROPERTY, "http://127.0.0.1:9")
        val viewModel = homeViewModel()
        viewModel.loadJob!!.join()
        assertEquals(listOf(ProfileItem(isLoading = false, isError = false)), viewModel.itemsState.value)
    }
}
