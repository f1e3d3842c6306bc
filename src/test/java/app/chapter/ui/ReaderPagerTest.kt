package app.chapter.ui

import android.content.Context
import android.view.LayoutInflater
import com.google.android.flexbox.FlexboxLayout
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.di.AppComponent
import app.dialog2.AuthDialogFragment
import app.network2.StandInServer
import app.network2.awaitMain
import app.network2.inflatingContext
import app.network2.readerIntent
import app.network2.signInReaderAsCurrentUser
import app.network2.startReaderWithPages
import app.reader2.ReadingDirection
import app.ui.binding.ArticleItemBinding
import app.ui.reader.ChapterItem
import app.ui.reader.ChapterModerationItem
import app.ui.reader.RootItem
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import media.OpenMediaRequest
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import ru.zenvavo.LibApp
import ru.zenvavo.R
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.ui.reader.ReaderActivity
import ru.zenvavo.ui.reader.viewer.pager.PagerScrollView
import ru.zenvavo.ui.reader.widgets.ReaderPageLayout
import ru.zenvavo.ui.reader.widgets.ScalingFrameLayout
import ru.zenvavo.ui.reader.widgets.ScalingRecyclerView

internal fun pagerContext(base: Context): Context = inflatingContext(base) { context, resource ->
    fun <V : View> V.at(id: Int): V = apply { this.id = id }
    fun texts(group: ViewGroup, vararg ids: Int) = ids.forEach { group.addView(TextView(context).at(it)) }
    when (resource) {
        2071641604 -> FrameLayout(context).apply { addView(ViewPager2(context).at(2131363053)) }
        2071641605 -> ScalingFrameLayout(context, null).apply { addView(ScalingRecyclerView(context, null).at(R.id.recyclerList)) }
        2071641609 -> ConstraintLayout(context).apply { addView(MaterialButton(context).at(2131362005)) }
        // the pager's chapter end row (BindingInflater 6), its content holding two texts before the banner
        2071641848 -> FrameLayout(context).apply {
            listOf(MaterialCardView(context).at(R.id.card_footer_root), ConstraintLayout(context).at(R.id.footer_layout),
                FrameLayout(context).at(R.id.footer_content), ImageView(context).at(R.id.footer_icon_body),
                ImageView(context).at(R.id.footer_icon_left), ConstraintLayout(context).at(R.id.footer_layout_content),
                LinearLayout(context).at(R.id.footer_start_layout), LinearLayout(context).at(R.id.footer_start_layout_inner).apply { addView(TextView(context)); addView(TextView(context)) },
                LinearLayout(context).at(R.id.footer_start_layout_inner_sub), LinearLayout(context).at(R.id.footer_start_layout_parent),
                PagerScrollView(context, null).at(R.id.footer_horizontal_scroll)).forEach { addView(it) }
            texts(this, 2131362859, 2131362903, 2131362923, 2131362925, 2131362936, 2131362971)
        }
        // the webtoon's chapter end row (ItemBindingFactory 0)
        2071641849 -> LinearLayout(context).apply {
            listOf(MaterialCardView(context).at(2131362004), ConstraintLayout(context).at(2131362081), FrameLayout(context).at(2131362261),
                ImageView(context).at(2131362315), ImageView(context).at(2131362321), ConstraintLayout(context).at(2131362389),
                LinearLayout(context).at(2131362451), LinearLayout(context).at(2131362476), LinearLayout(context).at(2131362488)).forEach { addView(it) }
            texts(this, 2131362853, 2131362859, 2131362903, 2131362925, 2131362971)
        }
        // the status row (ArticleItemBinding)
        2071641803 -> FrameLayout(context).apply {
            addView(MaterialButton(context).at(2131362000)); addView(ImageView(context).at(2131362334)); addView(View(context).at(2131363047))
            texts(this, 2131362965, 2131362970, 2131362973)
        }
        // an end row's team (MultiStateBinding)
        2071641776 -> LinearLayout(context).apply {
            addView(MaterialButton(context).at(2131361979)); addView(MaterialButton(context).at(2131362057))
            addView(ShapeableImageView(context).at(2131362315)); texts(this, 2131362848)
        }
        // a page's comments rows: a comment (its layout is written), the thread's header, the loading row and a message
        2131558550 -> LayoutInflater.from(base).inflate(resource, null, false)
        2071641843 -> FlexboxLayout(context).apply { addView(MaterialButton(context).at(2131362042)) }
        2071641792 -> FrameLayout(context).apply { addView(CircularProgressIndicator(context).at(2131362672)) }
        2071641796 -> TextView(context)
        else -> ReaderPageLayout(context, null).apply { addView(CircularProgressIndicator(context).at(2071837958)) }
    }.apply { layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, if (resource in listOf(2131558550, 2071641843, 2071641792, 2071641796)) WRAP_CONTENT else MATCH_PARENT) }
}

/** The reader started with [intent], its placed pager given its view (made in code), once the pager shows both chapters' items. */
internal fun openPager(intent: Intent = readerIntent()): Pair<ReaderActivity, ReaderPagerFragment> {
    val reader = startReaderWithPages(::pagerContext, intent)
    val pager = reader.supportFragmentManager.primaryNavigationFragment as ReaderPagerFragment
    awaitMain { pager.pagerAdapter?.differ?.currentList?.takeIf { list -> list.count { it is ChapterItem || it is ChapterModerationItem } > 1 } }
    ShadowLooper.idleMainLooper()
    return reader to pager
}

/**
 * The reader's pager page view (LtrReaderFragment, RtlReaderFragment) on the reader screen started on the
 * stand-in's title 101, placed by the reader's mode, which hands it the view model's items. Its layouts are
 * reached through NPFog, so the test's inflater makes their views in code (the pager, its rows, the page layout)
 * at the ids the code looks up.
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

    private val component get() = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent

    /**
     * Paging left to right: the first page shows, a tap on the right zone turns to the next page and one on the
     * left zone back, and the reader's state follows; the row after the chapter's last page reports the chapter
     * as read and keeps the reader at its last page.
     */
    @Test
    fun tapsTurnThePagesAndTheChapterRowMarksTheChapterRead() {
        val (reader, pager) = openPager()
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
        val lastPage = (rows[chapterRow - 1] as RootItem).root.target
        repeat(chapterRow) { tap(pager, 0.9f) }
        assertEquals(chapterRow, viewPager.currentItem)
        assertEquals(chapter.id, reader.viewModel.bookmarkDelegate.pendingSyncTime)
        assertEquals(lastPage.slug, shownPage(reader))
    }

    /**
     * Turning on past chapter 1011's end row into chapter 1012 (the stand-in's two chapters of one branch): 1012's
     * pages show, not the "no pages" row, and the reader's state and content id follow the shown page's chapter.
     */
    @Test
    fun turningPastTheEndRowShowsTheNextChaptersPages() {
        val (reader, pager) = openPager()
        val chapterRow = pager.pagerAdapter!!.differ.currentList.indexOfFirst { it is ChapterItem }
        repeat(chapterRow + 2) { tap(pager, 0.9f) }
        val rows = pager.pagerAdapter!!.differ.currentList
        val shown = rows[pager.binding!!.viewPager.currentItem] as RootItem
        assertEquals(1012L to 2, shown.root.target.chapterId to shown.root.target.slug)
        assertEquals(listOf(1012L, 1012L), listOf(reader.viewModel.uiState.value!!.chapter!!.id, reader.viewModel.getCurrentContentId()))
        assertEquals(emptyList<Any>(), rows.filterIsInstance<ChapterModerationItem>())
    }

    /** A signed-in reader's state stands at its bookmark (chapter 2, page 2, the stand-in's data): the placed pager shows that page among the chapters' pages. */
    @Test
    fun thePlacedPagerShowsTheChaptersPagesAtTheStatesPage() {
        signInReaderAsCurrentUser(component)
        val (reader, pager) = openPager()
        val shown = pager.pagerAdapter!!.differ.currentList[pager.binding!!.viewPager.currentItem] as RootItem
        assertEquals(1012L to 2, shown.root.target.chapterId to shown.root.target.slug)
        assertEquals(2, shownPage(reader))
    }

    /** Right to left (picked as the reader's mode, which places its pager): laid out right to left, a tap on the left zone turns forward and one on the right back; a middle tap turns no page. */
    @Test
    fun rightToLeftTurnsForwardOnTheLeft() {
        val (reader, _) = openPager()
        reader.viewModel.flowPreferences.readerMode.set(ReadingDirection.RIGHT_TO_LEFT)
        val pager = awaitMain { reader.supportFragmentManager.primaryNavigationFragment as? RtlReaderFragment }
        awaitMain { pager.pagerAdapter?.differ?.currentList?.takeIf { it.isNotEmpty() } }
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
        val (_, pager) = openPager()
        val page = (pager.pagerAdapter!!.differ.currentList[1] as RootItem).root.target
        assertEquals(1, pager.scrollToPage(page.slug, page.chapterId))
        assertEquals(1, pager.binding!!.viewPager.currentItem)
        assertEquals(-1, pager.scrollToPage(page.slug, -5L))
        assertEquals(1, pager.binding!!.viewPager.currentItem)
    }

    /**
     * A chapter without pages (the stand-in's title 103, chapter 2, which has none; the chapter before it, with
     * its pages, comes first): the pager shows its status row in their place, whose button reports the chapter.
     */
    @Test
    fun aChapterWithoutPagesShowsItsStatusRow() {
        val media = Media("Quiet Garden", slugUrl = "103--quiet-garden", model = "book", sourceId = "1", timestamp = 103)
        val (reader, pager) = openPager(OpenMediaRequest(media, chapter = Chapter(1032, "1", "2")).createIntent(RuntimeEnvironment.getApplication()))
        val position = pager.pagerAdapter!!.differ.currentList.indexOfFirst { (it as? ChapterModerationItem)?.chapter?.id == 1032L }
        pager.binding!!.viewPager.setCurrentItem(position, false)
        ShadowLooper.idleMainLooper()
        val list = (pager.binding!!.viewPager.getChildAt(0) as RecyclerView)
        val row = list.findViewHolderForAdapterPosition(position) as AdapterDelegateViewBindingViewHolder<*, *>
        val status = row.binding as ArticleItemBinding
        assertEquals("У главы нет страниц", status.title.text.toString())
        status.button.performClick()
        ShadowLooper.idleMainLooper()
        val report = reader.supportFragmentManager.findFragmentByTag("ReportDialog") as AuthDialogFragment
        assertEquals(1032L, report.requireArguments().getLong("targetId"))
    }
}
