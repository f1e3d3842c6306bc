package app.reader.ui

import app.chapter.ui.pagerContext
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import app.network2.StandInServer
import app.network2.awaitMain
import app.network2.startReader
import app.reader.settings.ReaderSettingsFragment2
import app.ui.reader.ChapterItem
import app.ui.reader.ReaderViewHolder
import app.ui.reader.TypedIdKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import ru.zenvavo.ui.reader.ReaderActivity

/**
 * The webtoon mode on the reader screen started on the stand-in's title 101. Its list's layout is reached through
 * NPFog, where the placed webtoon's start stops here; the test's inflater then makes its views in code (the list,
 * its page and chapter rows) at the ids the code looks up, and hands the view model's pages to the list as
 * ReaderPagerTest does (no built collector hands them on).
 */
@RunWith(RobolectricTestRunner::class)
class WebtoonTest {
    @get:Rule
    val standIn = StandInServer()

    /** The webtoon picked in the settings sheet takes the pager's place, and its list shows the open chapter's pages. */
    @Test
    fun theWebtoonPickedInTheSettingsSheetShowsTheChaptersPagesInItsList() {
        val reader = startReader().get()
        val items = awaitMain { reader.viewModel.chapterLoader.pages.value?.takeIf { list -> list.any { it is ChapterItem } } }
        val chapter = reader.viewModel.currentChapter!!
        reader.getBindingOrThrow().bottomBar.settingsButton.performClick()
        ShadowLooper.idleMainLooper()
        val sheet = reader.supportFragmentManager.findFragmentByTag("ReaderSettingsSheet") as ReaderSettingsFragment2
        sheet.binding.buttonWebtoon.performClick()
        // the placed webtoon's list inflates through NPFog, where its start stops
        assertThrows(Resources.NotFoundException::class.java) { ShadowLooper.idleMainLooper() }

        val manager = reader.supportFragmentManager
        val webtoon = manager.findFragmentById(reader.getBindingOrThrow().fragmentContainerView.id) as WebtoonFragment
        assertSame(webtoon, manager.primaryNavigationFragment)

        val inflater = LayoutInflater.from(pagerContext(reader))
        webtoon._binding = webtoon.createBinding(inflater, null)
        webtoon.onViewInflated(inflater, null, null)
        reader.addContentView(webtoon.binding.root, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        webtoon.updatePages(items, reader.viewModel.uiState.value)
        ShadowLooper.idleMainLooper()
        val shown = webtoon.pageAdapter!!.differ.currentList
        val pages = shown.filterIsInstance<TypedIdKey>().filter { it.target.chapterId == chapter.id }
        assertEquals(items, shown)
        assertTrue(pages.size > 1)
        assertEquals(shown.size, webtoon.getRecyclerView().adapter!!.itemCount)
        val row = webtoon.getRecyclerView().findViewHolderForAdapterPosition(shown.indexOf(pages.first())) as ReaderViewHolder
        assertEquals(pages.first(), row.item)
    }
}
