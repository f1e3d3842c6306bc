package app.comments2

import app.comments3.CommentEditFragment
import app.ui.binding.DetailPanelBinding
import app.ui.reader.RootItem
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import delegates.DelegateViewHolder
import app.di.AppComponent
import app.network2.StandInServer
import app.chapter.ui.openPager
import app.network2.awaitMain
import app.network2.signInReaderAsCurrentUser
import app.network2.startReader
import app.ui.reader.CommentsHeaderItem
import app.ui.reader.CommentsHiddenItem
import app.ui.reader.TypedCommentItem
import app.ui.reader.TypedIdKey
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import ru.zenvavo.LibApp
import ru.zenvavo.ui.reader.ReaderActivity

/** A page's comments in the reader started on the stand-in's title 101, as its view model keeps them (CommentThreadManager). */
@RunWith(RobolectricTestRunner::class)
class PageCommentsTest {
    @get:Rule
    val standIn = StandInServer()

    private val component get() = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent

    private fun doc(text: String) = JSONObject().put("type", "doc").put("content", JSONArray().put(JSONObject().put("type", "paragraph")
        .put("content", JSONArray().put(JSONObject().put("type", "text").put("text", text)))))

    private fun secondPage(reader: ReaderActivity) =
        awaitMain { reader.viewModel.chapterLoader.pages.value?.filterIsInstance<TypedIdKey>()?.takeIf { it.size > 1 } }[1].target

    /**
     * A shown page's row (the pager's ChapterEndBlock) shows the page, then its comments (the stand-in's of that page of
     * the open chapter, none of the other page's; its own author's vote on it is refused); a reply written from a comment's row (its reply button opens the
     * reader's comment form) shows in the row once sent.
     */
    @Test
    fun aShownPagesCommentsAreInItsRowAndOneWrittenThereShowsThere() {
        val chapterApi = component.apiClient.get().chapterApi
        signInReaderAsCurrentUser(component)
        // the open chapter of title 101 (1011): a comment on its first page and one on its second
        runBlocking { for (n in 1..2) chapterApi.addComment("1", 1011, "chapter", doc("On page $n"), null, n) }
        val (reader, pager) = openPager()
        val at = pager.pagerAdapter!!.differ.currentList.indexOfFirst { (it as? RootItem)?.root?.target?.let { page -> page.chapterId == 1011L && page.slug == 2 } == true }
        val key = (pager.pagerAdapter!!.differ.currentList[at] as RootItem).root
        val page = key.target
        pager.binding!!.viewPager.setCurrentItem(at, false)
        val rows = awaitMain { pager.pageRecyclerView(at) }
        @Suppress("UNCHECKED_CAST")
        fun items() = (rows.adapter as AsyncListDifferDelegationAdapter<Any>).items
        fun shown() = items().filterIsInstance<TypedCommentItem>().map { it.comment.content }
        assertEquals(listOf("<p>On page 2</p>"), awaitMain { shown().ifEmpty { null } })
        assertEquals(listOf(key, CommentsHeaderItem(page.id, at)), items().take(2))

        val position = items().indexOfFirst { it is TypedCommentItem }
        rows.scrollToPosition(position)
        val row = awaitMain { rows.findViewHolderForAdapterPosition(position) as? DelegateViewHolder }.binding as DetailPanelBinding
        assertEquals("On page 2", row.description.text.toString().trim())
        row.buttonVoteUp.performClick()
        assertEquals("Нельзя оценивать собственный комментарий", ShadowToast.getTextOfLatestToast())
        assertEquals("0", row.textViewVotes.text.toString())
        row.buttonReply.performClick()
        val container = reader.getBindingOrThrow().secondaryContainerView.id
        val form = awaitMain { reader.supportFragmentManager.findFragmentById(container) as? CommentEditFragment }
        form.binding.text.setText("Also on page 2")
        form.binding.button.performClick()
        assertEquals(listOf("<p>On page 2</p>", "<p>Also on page 2</p>"), awaitMain { shown().takeIf { it.size > 1 } })
    }

    /** With the reader's comments switched off in the settings, a shown page loads none: its thread only says they are hidden. */
    @Test
    fun withTheReadersCommentsOffAPageShowsThemHidden() {
        val reader = startReader().get()
        reader.viewModel.flowPreferences.readerCommentsDisabled.set(true)
        val page = secondPage(reader)
        reader.viewModel.loadPageComments(page, 1, false)
        assertEquals(null, reader.viewModel.analytics.findThread(page.id))
        val thread = reader.viewModel.analytics.getOrCreateThread(1, page.id)
        assertEquals(listOf(CommentsHiddenItem), thread.items.value)
    }

    /** Switched off and on again in the settings, the reader's comments show again on a page that has its thread. */
    @Test
    fun withTheReadersCommentsBackOnAPageShowsThemAgain() {
        val reader = startReader().get()
        val page = secondPage(reader)
        val thread = reader.viewModel.analytics.getOrCreateThread(1, page.id)
        val disabled = reader.viewModel.flowPreferences.readerCommentsDisabled
        disabled.set(true)
        awaitMain { thread.items.value?.takeIf { it == listOf(CommentsHiddenItem) } }
        disabled.set(false)
        assertEquals(CommentsHeaderItem(page.id, 1), awaitMain { thread.items.value?.firstOrNull()?.takeIf { it != CommentsHiddenItem } })
    }
}
