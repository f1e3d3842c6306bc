package app.reader.ui

import app.chapter.ui.pagerContext
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.di.AppComponent
import app.network2.StandInServer
import app.network2.awaitMain
import app.network2.signInReaderAsCurrentUser
import app.network2.startReaderWithPages
import app.reader2.ReadingDirection
import app.ui.binding.ChapterCompactBinding
import app.ui.reader.ChapterItem
import app.ui.reader.TypedIdKey
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import com.yandex.mobile.ads.banner.BannerAdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import ru.zenvavo.LibApp

/**
 * The webtoon mode on the reader screen started on the stand-in's title 101, placed by the reader's mode, which
 * hands it the view model's items. Its list's layouts are reached through NPFog, so the test's inflater (the
 * pager's, pagerContext) makes their views in code at the ids the code looks up.
 */
@RunWith(RobolectricTestRunner::class)
class WebtoonTest {
    @get:Rule
    val standIn = StandInServer()

    /**
     * The webtoon, the stored reading mode, placed by the reader's start: its list shows the chapters' pages, at the
     * state's page (a signed-in reader's bookmark: chapter 2, page 2), and after a chapter's last page its end row
     * (AdDelegate, the ads stand-in's banner as its third view).
     */
    @Test
    fun theWebtoonShowsTheChaptersPagesAtTheStatesPageAndTheirEndRows() {
        val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent
        signInReaderAsCurrentUser(component)
        component.appPreferences.get().readerMode.set(ReadingDirection.WEBTOON)
        val reader = startReaderWithPages(::pagerContext)
        val webtoon = reader.supportFragmentManager.primaryNavigationFragment as WebtoonFragment
        val shown = awaitMain { webtoon.pageAdapter?.differ?.currentList?.takeIf { list -> list.count { it is ChapterItem } > 1 } }
        ShadowLooper.idleMainLooper()
        assertEquals(reader.viewModel.chapterLoader.pages.value, shown)
        val list = webtoon.getRecyclerView()
        val page = shown[(list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()] as TypedIdKey
        assertEquals(1012L to 2, page.target.chapterId to page.target.slug)

        val end = shown.indexOfFirst { it is ChapterItem }
        list.scrollToPosition(end)
        ShadowLooper.idleMainLooper()
        val row = (list.findViewHolderForAdapterPosition(end) as AdapterDelegateViewBindingViewHolder<*, *>).binding as ChapterCompactBinding
        assertTrue(row.root.getChildAt(2) is BannerAdView)
        assertEquals("Конец ${(shown[end] as ChapterItem).chapter.number} главы", row.endOfChapterText.text.toString())
    }

    /**
     * The webtoon's scroll, as its list adds it (ScrollListener 1): at the list's end the bottom bar shows, at its top
     * (scrolled up to) the app bar; scrolling down hides them, and the reader's page follows the page scrolled to.
     */
    @Test
    fun scrollingTheWebtoonMovesTheBarsAndTheReadersPage() {
        val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent
        component.appPreferences.get().readerMode.set(ReadingDirection.WEBTOON)
        val reader = startReaderWithPages(::pagerContext)
        val webtoon = reader.supportFragmentManager.primaryNavigationFragment as WebtoonFragment
        val shown = awaitMain { webtoon.pageAdapter?.differ?.currentList?.takeIf { list -> list.count { it is ChapterItem } > 1 } }
        ShadowLooper.idleMainLooper()
        val list = webtoon.getRecyclerView()
        val bars = reader.getBindingOrThrow()
        val first = { shown[(list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()] }

        list.scrollToPosition(shown.size - 1)
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, bars.bottomBar.buttonsLayout.visibility)
        assertEquals(View.GONE, bars.appBar.visibility)

        list.scrollToPosition(1)
        ShadowLooper.idleMainLooper()
        list.scrollBy(0, -list.height)
        assertEquals(View.VISIBLE, bars.appBar.visibility)
        val top = (first() as TypedIdKey).target.slug
        list.scrollBy(0, list.height)
        assertEquals(View.GONE, bars.appBar.visibility)
        assertEquals(View.GONE, bars.bottomBar.buttonsLayout.visibility)
        val page = (first() as TypedIdKey).target
        assertEquals(top + 1, page.slug)
        assertEquals(page.slug, reader.viewModel.uiState.value!!.currentPage)
    }
}
