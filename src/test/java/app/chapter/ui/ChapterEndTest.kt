package app.chapter.ui

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import app.listing2.TouchEventListener
import app.di.AppComponent
import app.network2.StandInServer
import app.network2.awaitMain
import app.network2.bound
import app.network2.idleUntil
import app.network2.signInReaderAsCurrentUser
import app.network2.startReader
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import app.comments3.CommentEditFragment
import app.comments3.CommentsFragment
import app.comments3.commentListRow
import app.ui.binding.RulesItemBinding
import app.feed.delegates.ReaderChapterDelegates2
import app.reader.ui.AdDelegate
import app.ui.binding.ChapterBinding
import app.ui.binding.ChapterCompactBinding
import app.ui.reader.ChapterItem
import com.google.android.gms.internal.measurement.SignInRequiredDialog
import com.google.android.material.card.MaterialCardView
import com.yandex.mobile.ads.banner.BannerAdView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import ru.zenvavo.LibApp
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.ui.reader.ReaderActivity
import ru.zenvavo.ui.reader.viewer.pager.PagerScrollView

/**
 * The chapter end row after a chapter's last page of the reader started on the stand-in's title 101: the placed
 * pager's row, or a row bound by hand to the reader's own end item where no list reaches the case. Its layouts are
 * reached through NPFog, so the test's inflater (pagerContext) makes the rows' views in code.
 */
@RunWith(RobolectricTestRunner::class)
class ChapterEndTest {
    @get:Rule
    val standIn = StandInServer()

    private val component get() = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent

    /** The reader's chapter end item (after the open chapter's last page). */
    private fun endItem(reader: ReaderActivity): ChapterItem = awaitMain {
        reader.viewModel.chapterLoader.pages.value?.filterIsInstance<ChapterItem>()
            ?.firstOrNull { it.chapter.id == reader.viewModel.currentChapter?.id }
    }

    /** The compact end row (ItemBindingFactory kind 0) with the views that ChapterContentBinder also reads. */
    private fun compactRow(context: Context): ChapterCompactBinding {
        val root = LinearLayout(context)
        val buttonLike = MaterialCardView(context)
        val contentLayout = ConstraintLayout(context)
        val back = FrameLayout(context)
        val toPreview = ConstraintLayout(context)
        root.addView(contentLayout)
        root.addView(buttonLike)
        root.addView(back)
        root.addView(toPreview)
        return ChapterCompactBinding(
            root, buttonLike, contentLayout, back, ImageView(context), toPreview, LinearLayout(context),
            LinearLayout(context), TextView(context), TextView(context), TextView(context)
        )
    }

    /** The full end row (ChapterBinding), set up by ReaderChapterDelegates2 and ChapterContentBinder variant 0. */
    private fun fullRow(context: Context): ChapterBinding {
        val content = LinearLayout(context).apply { addView(TextView(context)); addView(TextView(context)) }
        return ChapterBinding(
            FrameLayout(context), NestedScrollView(context), MaterialCardView(context), LinearLayout(context), TextView(context),
            TextView(context), TextView(context), TextView(context), content, TextView(context), ImageView(context)
        ).apply {
            buttonLike = MaterialCardView(context)
            linearLayoutBack = LinearLayout(context).apply { layoutParams = LinearLayout.LayoutParams(-1, -2) }
            frameLayoutBack = FrameLayout(context)
            layoutBackToPreview = ConstraintLayout(context)
            readerGestureLayout = PagerScrollView(context, null)
            rootLayout = root
        }
    }

    private fun likedOnTheStandIn(reader: ReaderActivity, item: ChapterItem): Pair<Int, Int> = runBlocking {
        val media: Media = reader.viewModel.media
        val details = component.apiClient.get().searchApi.getChapterDetails(media.slugUrl, media.model, item.chapter, null, media.sourceId)!!
        (details.last() as ChapterItem).let { it.page to it.progress }
    }

    /** The placed pager (the reader's start) turned to the open chapter's end row, and that row (ChapterBinding, made in code). */
    private fun endRow(): Triple<ReaderActivity, ReaderPagerFragment, AdapterDelegateViewBindingViewHolder<*, *>> {
        val (reader, pager) = openPager()
        val viewPager = pager.binding!!.viewPager
        val end = pager.pagerAdapter!!.differ.currentList.indexOfFirst { it is ChapterItem && it.chapter.id == reader.viewModel.currentChapter?.id }
        viewPager.setCurrentItem(end, false)
        ShadowLooper.idleMainLooper()
        return Triple(reader, pager, (viewPager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(end) as AdapterDelegateViewBindingViewHolder<*, *>)
    }

    /**
     * The pager's end row after the chapter's last page: a signed-in reader's tap on its like counts it at once and
     * the stand-in keeps the like; a second tap takes it back. Signed out, the tap asks to sign in and counts nothing.
     */
    @Test
    fun likingAChapterFromItsEndRowCountsItAndASecondTapTakesItBack() {
        signInReaderAsCurrentUser(component)
        val (reader, _, holder) = endRow()
        val item = holder.item as ChapterItem
        val row = holder.binding as ChapterBinding
        assertEquals("Конец ${item.chapter.number} главы", row.endOfChapterText.text.toString())
        assertEquals("0", row.textLikes.text.toString())

        row.buttonLike.performClick()
        assertEquals("1", row.textLikes.text.toString())
        idleUntil { likedOnTheStandIn(reader, item) == (1 to 1) }
        row.buttonLike.performClick()
        assertEquals("0", row.textLikes.text.toString())
        idleUntil { likedOnTheStandIn(reader, item) == (0 to 0) }

        component.sessionManager.get().token = null
        row.buttonLike.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(reader.supportFragmentManager.fragments.any { it is SignInRequiredDialog })
        assertEquals("0", row.textLikes.text.toString())
    }

    /** A like that the API refuses (a chapter it does not know) shows at once, then the row's count goes back as it was. */
    @Test
    fun aLikeThatFailsPutsTheCountBack() {
        signInReaderAsCurrentUser(component)
        val reader = startReader().get()
        val item = ChapterItem(Chapter(99, "1", "99"), null, 5, 0)
        val row = compactRow(pagerContext(reader))
        bound(row, item) { AdDelegate(false, reader, reader).invoke(it) }
        row.buttonLike.performClick()
        assertEquals("6", row.textCount.text.toString())
        idleUntil { row.textCount.text.toString() == "5" }
        assertEquals(5 to 0, item.page to item.progress)
    }

    /**
     * With a next chapter (the end item names it), the pager's end row after the chapter's last page (its content
     * holding the ads stand-in's banner as its third view) turns the pager back to that page with its back button,
     * and with its forward button on past the row into the next chapter, which the reader then shows.
     */
    @Test
    fun withANextChapterTheEndRowTurnsThePagerBackOrOnIntoIt() {
        val (reader, pager, holder) = endRow()
        val viewPager = pager.binding!!.viewPager
        val end = viewPager.currentItem
        assertEquals("2", (holder.item as ChapterItem).title)
        val row = holder.binding as ChapterBinding
        assertTrue(row.contentLayout.getChildAt(2) is BannerAdView)
        assertEquals(pager, row.readerGestureLayout.readerGestureListener)

        row.frameLayoutBack.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(end - 1, viewPager.currentItem)
        row.layoutBackToPreview.performClick()
        row.layoutBackToPreview.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(end + 1, viewPager.currentItem)
        val next = awaitMain { reader.viewModel.getChapterList() }[1]
        awaitMain { reader.viewModel.uiState.value?.chapter?.takeIf { it.id == next.id } }
    }

    /**
     * After the title's last chapter (the end item has no next chapter's title), the end row's back button opens the
     * chapter before it, and its forward button leaves the reader for the title's page (the result's preview).
     */
    @Test
    fun afterTheLastChapterTheEndRowGoesBackAChapterOrOnToTheTitle() {
        val reader = startReader().get()
        val chapters = awaitMain { reader.viewModel.getChapterList() }
        // the chapter that the reader opens first is loaded before another is chosen, which it would replace
        awaitMain { reader.viewModel.chapterLoader.pages.value?.ifEmpty { null } }
        reader.viewModel.selectChapter(chapters.last(), null, false)
        awaitMain { reader.viewModel.currentChapter?.takeIf { it.id == chapters.last().id } }
        val item = endItem(reader)
        assertEquals(null, item.title)
        val row = fullRow(pagerContext(reader))
        bound(row, item) { ReaderChapterDelegates2(4, reader, TouchEventListener {}, reader, false).invoke(it) }

        row.frameLayoutBack.performClick()
        awaitMain { reader.viewModel.uiState.value?.chapter?.takeIf { it.id == chapters[chapters.size - 2].id } }

        row.layoutBackToPreview.performClick()
        assertTrue(reader.isFinishing)
        val result = shadowOf(reader).resultIntent
        assertEquals("ru.zenvavo.Reader.Action", result.action)
        assertEquals(reader.viewModel.media, result.getParcelableExtra<Media>("preview"))
    }

    /**
     * The chapter's comments, as the reader's comments button opens them over the pages: the stand-in's comment seeded
     * on the open chapter (1012, the signed-in reader's bookmark); the list's header row's write button opens the comment form for that chapter, which sends
     * nothing while it is empty, and whose comment the list shows once sent (the list's NPFog rows made in code).
     */
    @Test
    fun theChaptersCommentsAreReadAndOneIsWrittenButNotAnEmptyOne() {
        signInReaderAsCurrentUser(component)
        val reader = startReader(::commentListRow).get()
        val chapterId = awaitMain { reader.viewModel.getCurrentContentId() }
        val container = reader.getBindingOrThrow().secondaryContainerView.id
        reader.getBindingOrThrow().bottomBar.commentsButton.performClick()
        val comments = awaitMain { reader.supportFragmentManager.findFragmentById(container) as? CommentsFragment }
        fun shown() = comments.viewModel.listController.commentsState.value?.first?.map { it.comment.content }
        assertEquals(listOf("<p>The fog pages are beautiful.</p>"), awaitMain { shown() })

        val list = comments.getRecyclerView()
        val header = awaitMain { (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as? AdapterDelegateViewBindingViewHolder<*, *> }
            .firstNotNullOfOrNull { it?.binding as? RulesItemBinding } }
        header.buttonSecondary.performClick()
        val form = awaitMain { reader.supportFragmentManager.findFragmentById(container) as? CommentEditFragment }
        assertEquals(listOf("chapter", chapterId), listOf(form.viewModel.postType, form.viewModel.postId))
        form.binding.text.setText("")
        form.binding.button.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(false, form.viewModel.submitting)
        assertEquals(form, reader.supportFragmentManager.findFragmentById(container))

        form.binding.text.setText("After")
        form.binding.button.performClick()
        awaitMain { reader.supportFragmentManager.findFragmentById(container) as? CommentsFragment }
        awaitMain { shown()?.takeIf { "<p>After</p>" in it } }
    }
}
