package app.chapter.ui

import app.network2.inflatingContext
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.widget.ViewPager2
import app.network2.StandInServer
import app.network2.awaitMain
import app.network2.startReader
import app.ui.reader.ChapterItem
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import items.PageItem
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.zenvavo.R
import ru.zenvavo.ui.reader.ReaderActivity
import ru.zenvavo.ui.reader.widgets.ReaderPageLayout
import ru.zenvavo.ui.reader.widgets.ScalingFrameLayout
import ru.zenvavo.ui.reader.widgets.ScalingRecyclerView

internal fun pagerContext(base: Context): Context = inflatingContext(base) { context, resource ->
    when (resource) {
        2071641604 -> FrameLayout(context).apply { addView(ViewPager2(context).apply { id = 2131363053 }) }
        2071641605 -> ScalingFrameLayout(context, null).apply { addView(ScalingRecyclerView(context, null).apply { id = R.id.recyclerList }) }
        2071641609 -> ConstraintLayout(context).apply { addView(MaterialButton(context).apply { id = 2131362005 }) }
        else -> ReaderPageLayout(context, null).apply { addView(CircularProgressIndicator(context).apply { id = 2071837958 }) }
    }.apply { layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT) }
}

/** The pager added to the reader screen, its view made with the test's inflater and shown with the view model's pages. */
internal fun <F : ReaderPagerFragment> openPager(pager: F): Pair<ReaderActivity, F> {
    val reader = startReader().get()
    val items = awaitMain { reader.viewModel.chapterLoader.pages.value?.takeIf { list -> list.any { it is ChapterItem } } }
    reader.supportFragmentManager.beginTransaction().add(pager, "pager").setMaxLifecycle(pager, Lifecycle.State.CREATED).commitNow()
    val inflater = LayoutInflater.from(pagerContext(reader))
    pager.binding = pager.inflateBinding(inflater, null)
    pager.setupViews(inflater, null, null)
    reader.addContentView(pager.binding!!.root, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    pager.submitItems(items, reader.viewModel.uiState.value)
    shadowOf(Looper.getMainLooper()).idle()
    return reader to pager
}

/**
 * The reader's pager page view (LtrReaderFragment, RtlReaderFragment) on the reader screen started on the
 * stand-in's title 101, over the pages of the reader's view model. Its layouts are reached through NPFog, so
 * the test's inflater makes their views (the pager, a page's zoomable list, the chapter row's button and the
 * page layout) at the ids the code looks up, and the test hands the view model's pages to the pager as the
 * reader's mode collector would (submitItems).
 */
@RunWith(RobolectricTestRunner::class)
class ReaderPagerTest {
    @get:Rule
    val standIn = StandInServer()

    private fun tap(pager: ReaderPagerFragment, fraction: Float) {
        val width = (pager.binding!!.root.parent as View).measuredWidth
        val now = SystemClock.uptimeMillis()
        pager.dispatchTouch(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, width * fraction, 100f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun shownPage(reader: ReaderActivity) = reader.viewModel.uiState.value!!.currentPage

    /**
     * Paging left to right: the first page shows, a tap on the right zone turns to the next page and one on the
     * left zone back, and the reader's state follows; the row after the chapter's last page reports the chapter
     * as read and keeps the reader at its last page.
     */
    @Test
    fun tapsTurnThePagesAndTheChapterRowMarksTheChapterRead() {
        val (reader, pager) = openPager(LtrReaderFragment())
        val viewPager = pager.binding!!.viewPager
        assertEquals(0, viewPager.currentItem)
        assertEquals(1, shownPage(reader))

        tap(pager, 0.9f)
        assertEquals(1, viewPager.currentItem)
        assertEquals(2, shownPage(reader))
        tap(pager, 0.1f)
        assertEquals(0, viewPager.currentItem)
        assertEquals(1, shownPage(reader))

        val rows = pager.pagerAdapter!!.differ.currentList
        val chapterRow = rows.indexOfFirst { it is ChapterItem }
        val chapter = (rows[chapterRow] as ChapterItem).chapter
        val lastPage = (rows[chapterRow - 1] as PageItem).data.target
        repeat(chapterRow) { tap(pager, 0.9f) }
        assertEquals(chapterRow, viewPager.currentItem)
        assertEquals(chapter.id, reader.viewModel.bookmarkDelegate.pendingSyncTime)
        assertEquals(lastPage.slug, shownPage(reader))
    }

    /** Right to left: the pager is laid out right to left, a tap on the left zone turns forward and one on the right back; a middle tap turns no page. */
    @Test
    fun rightToLeftTurnsForwardOnTheLeft() {
        val (reader, pager) = openPager(RtlReaderFragment())
        val viewPager = pager.binding!!.viewPager
        assertEquals(View.LAYOUT_DIRECTION_RTL, viewPager.layoutDirection)

        tap(pager, 0.1f)
        assertEquals(1, viewPager.currentItem)
        assertEquals(2, shownPage(reader))
        tap(pager, 0.5f)
        assertEquals(1, viewPager.currentItem)
        tap(pager, 0.9f)
        assertEquals(0, viewPager.currentItem)
        assertEquals(1, shownPage(reader))
    }

    /** The reader's page jump (jumpToPage) goes through scrollToPage: a page of another chapter that is not in the list leaves the pager where it is. */
    @Test
    fun aJumpToAPageNotInTheListStaysPut() {
        val (_, pager) = openPager(LtrReaderFragment())
        val page = (pager.pagerAdapter!!.differ.currentList[1] as PageItem).data.target
        assertEquals(1, pager.scrollToPage(page.slug, page.chapterId))
        assertEquals(1, pager.binding!!.viewPager.currentItem)
        assertEquals(-1, pager.scrollToPage(page.slug, -5L))
        assertEquals(1, pager.binding!!.viewPager.currentItem)
    }
}
