package app.comments3

import android.view.ContextThemeWrapper
import androidx.lifecycle.SavedStateHandle
import app.di.AppComponent
import app.di.ScopeHolder
import app.network2.StandInServer
import app.network2.standInSignIn
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.zenvavo.LibApp
import ru.zenvavo.client.model.Toast
import ru.zenvavo.ui.widgets.edittext.LibEditText

/** Writing a comment in the editor, as CommentEditFragment's send button does, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class CommentEditorTest {
    @get:Rule
    val standIn = StandInServer()
    private val app = RuntimeEnvironment.getApplication() as LibApp
    private val component = app.generatedComponent() as AppComponent
    private val text = LibEditText(
        ContextThemeWrapper(app, com.google.android.material.R.style.Theme_MaterialComponents_Light), null
    )

    private fun editor(): CommentEditorViewModel {
        val session = component.sessionManager.get()
        session.token = standInSignIn(component.httpClient.get(), session)
        val handle = SavedStateHandle(mapOf("sourceId" to "1", "postType" to "manga", "tagKey" to "comments", "postId" to 101L))
        return ScopeHolder(component, handle).getHiltViewModelMap()[CommentEditorViewModel::class.java]!!.get()
            as CommentEditorViewModel
    }

    @Test
    fun sentCommentIsSavedAndReadBack() = runBlocking {
        val editor = editor()
        text.setText("A new comment")
        editor.send(text)
        val event = withTimeout(10_000) { editor.eventChannel.receive() } as SendEvent
        assertEquals("<p>A new comment</p>", event.comment.content)
        val (roots) = component.apiClient.get().chapterApi.fetchPostComments(1, 101, "manga", null)!!
        assertEquals(event.comment.id, roots!!.last().comment.id)
    }

    @Test
    fun emptyCommentIsNotSent() = runBlocking {
        val editor = editor()
        text.setText("")
        editor.send(text)
        assertFalse(editor.submitting)
        assertEquals(null, editor.eventChannel.tryReceive().getOrNull())
        assertEquals(2, component.apiClient.get().chapterApi.fetchPostComments(1, 101, "manga", null)!!.first!!.size)
    }

    @Test
    fun signedOutCommentIsRefused() = runBlocking {
        val editor = editor()
        component.sessionManager.get().token = null
        text.setText("Anyone there?")
        editor.send(text)
        val toast = withTimeout(10_000) { editor.eventChannel.receive() } as Toast
        assertEquals(3, toast.type)
    }

    @Test
    fun pinnedCommentIsThePostsStickyOne() = runBlocking {
        val editor = editor()
        editor.sticky = true
        text.setText("Read the rules first")
        editor.send(text)
        val event = withTimeout(10_000) { editor.eventChannel.receive() } as SendEvent
        val sticky = component.apiClient.get().chapterApi.fetchPostComments(1, 101, "manga", null)!!.second!!
        assertEquals(event.comment.id, sticky.id)
    }
}
