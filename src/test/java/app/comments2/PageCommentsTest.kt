package app.comments2

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import app.chapter.ui.LtrReaderFragment
import androidx.viewpager2.widget.ViewPager2
import ru.zenvavo.R
import ru.zenvavo.ui.reader.widgets.ReaderPageLayout
import ru.zenvavo.ui.reader.widgets.ScalingFrameLayout
import ru.zenvavo.ui.reader.widgets.ScalingRecyclerView
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import app.comments3.CommentEditFragment
import app.network2.inflatingContext
import app.ui.binding.DetailPanelBinding
import app.ui.reader.RootItem
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import delegates.DelegateViewHolder
import app.di.AppComponent
import app.network2.StandInServer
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

    /** The pager's rows' views, made in code at the numbers the bindings inflate (NPFog); the comment row's layout is written. */
    private fun rowsContext(reader: ReaderActivity): Context = inflatingContext(reader) { context, resource ->
        when (resource) {
            2131558550 -> LayoutInflater.from(reader).inflate(resource, null, false)
            2071641843 -> FlexboxLayout(context).apply { addView(MaterialButton(context).apply { id = 2131362042 }) }
            2071641792 -> FrameLayout(context).apply { addView(CircularProgressIndicator(context).apply { id = 2131362672 }) }
            2071641796 -> TextView(context)
            2071641604 -> FrameLayout(context).apply { addView(ViewPager2(context).apply { id = 2131363053 }) }
            2071641605 -> ScalingFrameLayout(context, null).apply { addView(ScalingRecyclerView(context, null).apply { id = R.id.recyclerList }) }
            else -> ReaderPageLayout(context, null).apply { addView(CircularProgressIndicator(context).apply { id = 2071837958 }) }
        }.apply { layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, if (resource == 2131558550) WRAP_CONTENT else MATCH_PARENT) }
    }

    /**
     * A shown page's row (the pager's ChapterEndBlock) shows the page, then its comments (the stand-in's of that page of
     * the open chapter, none of the other page's; its own author's vote on it is refused); a reply written from a comment's row (its reply button opens the
     * reader's comment form) shows in the row once sent. The pager places no page row by itself until it wraps its
     * pages as RootItem (the pager's other delegates, issue 56): here the row goes through the pager's adapter by hand.
     */
    @Test
    fun aShownPagesCommentsAreInItsRowAndOneWrittenThereShowsThere() {
        val chapterApi = component.apiClient.get().chapterApi
        signInReaderAsCurrentUser(component)
        val reader = startReader().get()
        val key = awaitMain { reader.viewModel.chapterLoader.pages.value?.filterIsInstance<TypedIdKey>()?.takeIf { it.size > 1 } }[1]
        val page = key.target
        runBlocking { for (n in 1..2) chapterApi.addComment("1", page.chapterId, "chapter", doc("On page $n"), null, n) }
        val pager = LtrReaderFragment()
        reader.supportFragmentManager.beginTransaction().add(pager, "pager").setMaxLifecycle(pager, Lifecycle.State.CREATED).commitNow()
        val inflater = LayoutInflater.from(rowsContext(reader))
        pager.binding = pager.inflateBinding(inflater, null)
        pager.setupViews(inflater, null, null)
        reader.addContentView(pager.binding!!.root, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        pager.pagerAdapter!!.setItems(listOf(RootItem(key))) {}
        val rows = awaitMain { pager.pageRecyclerView(0) }
        @Suppress("UNCHECKED_CAST")
        fun items() = (rows.adapter as AsyncListDifferDelegationAdapter<Any>).items
        fun shown() = items().filterIsInstance<TypedCommentItem>().map { it.comment.content }
        assertEquals(listOf("<p>On page 2</p>"), awaitMain { shown().ifEmpty { null } })
        assertEquals(listOf(key, CommentsHeaderItem(page.id, 0)), items().take(2))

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
}
