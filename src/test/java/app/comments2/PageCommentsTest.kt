package app.comments2

import android.view.ContextThemeWrapper
import androidx.lifecycle.SavedStateHandle
import app.comments3.CommentEditorViewModel
import app.di.AppComponent
import app.di.ScopeHolder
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
import ru.zenvavo.LibApp
import ru.zenvavo.ui.reader.ReaderActivity
import ru.zenvavo.ui.widgets.edittext.LibEditText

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
     * A page shown loads its comments (loadPageComments): the thread's header and the stand-in's comments of that
     * page of the open chapter, none of the other page's; a comment written on that page's comment form (its view
     * model, as the form sends it) shows when the page's comments load again.
     */
    @Test
    fun aPagesCommentsAreReadAndOneWrittenThereShowsOnTheNextLoad() {
        val chapterApi = component.apiClient.get().chapterApi
        signInReaderAsCurrentUser(component)
        val reader = startReader().get()
        val page = secondPage(reader)
        runBlocking { for (n in 1..2) chapterApi.addComment("1", page.chapterId, "chapter", doc("On page $n"), null, n) }
        reader.viewModel.loadPageComments(page, 1, false)
        val thread = reader.viewModel.analytics.findThread(page.id)!!
        fun shown() = thread.items.value?.filterIsInstance<TypedCommentItem>()?.map { it.comment.content }
        assertEquals(listOf("<p>On page 2</p>"), awaitMain { shown()?.ifEmpty { null } })
        assertEquals(CommentsHeaderItem(page.id, 1), thread.items.value!!.first())

        val handle = SavedStateHandle(mapOf("sourceId" to "1", "postType" to "chapter", "tagKey" to "comments",
            "postId" to page.chapterId, "postPage" to page.slug))
        val form = ScopeHolder(component, handle).getHiltViewModelMap()[CommentEditorViewModel::class.java]!!.get() as CommentEditorViewModel
        val text = LibEditText(ContextThemeWrapper(reader, com.google.android.material.R.style.Theme_MaterialComponents_Light), null)
        text.setText("Also on page 2")
        form.send(text)
        awaitMain { form.submitting.takeIf { !it } }
        reader.viewModel.loadPageComments(page, 1, true)
        awaitMain { shown()?.takeIf { "<p>Also on page 2</p>" in it } }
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
