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
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.comments.CommentThread
import app.fragment.PostFragmentFactory
import app.network2.awaitMain
import app.reader2.ScreenNavigator
import app.tabs.RouterOwner
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Router
import org.robolectric.Robolectric
import ru.zenvavo.R
import ru.zenvavo.ui.main.setup.SetupActivity
import screen.ValueListener

/** Writing a comment: its form opened from the thread screen, and the editor's view model as the form's send button drives it, against the API stand-in. */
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

    /** A screen stack as a tab holds one (the tabs' own container inflates through NPFog here): the app's ScreenNavigator over a frame_container. */
    class StackHost : Fragment(), RouterOwner {
        private val cicerone = Cicerone.create(Router())
        override val navigator: Router get() = cicerone.router
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?) =
            FrameLayout(inflater.context).apply { id = R.id.frame_container }
        override fun onResume() {
            super.onResume()
            cicerone.getNavigatorHolder().setNavigator(ScreenNavigator(this, requireActivity(), childFragmentManager))
        }
        fun top() = childFragmentManager.findFragmentById(R.id.frame_container)
    }

    @Test
    fun replyWrittenOnItsScreenShowsInTheThread() {
        val session = component.sessionManager.get()
        session.token = standInSignIn(component.httpClient.get(), session)
        val host = StackHost()
        Robolectric.buildActivity(SetupActivity::class.java).setup().get().supportFragmentManager
            .beginTransaction().add(android.R.id.content, host).commitNow()
        host.navigator.navigateTo(ValueListener("comments", PostFragmentFactory("1", "manga", 101, null, null, false), false))
        val thread = awaitMain { host.top() as? CommentsFragment }
        val root = awaitMain { thread.viewModel.itemsFlow.value.filterIsInstance<CommentThread>().find { it.comment.id == 3L } }
        // what a comment's reply opens: the comment form for that comment
        thread.reportComment(root.comment)
        val form = awaitMain { host.top() as? CommentEditFragment }
        form.binding.text.setText("Same here")
        form.binding.button.performClick()
        // the form closes and the thread, reloaded on its result, shows the reply under its comment
        awaitMain { host.top() as? CommentsFragment }
        val list = thread.getRecyclerView()
        val rows = awaitMain { (0 until list.childCount).map { (list.getChildAt(it) as? TextView)?.text.toString().trim() }.takeIf { "reader: Same here" in it } }
        assertEquals(rows.indexOfFirst { it.startsWith("translator: The storm") } + 1, rows.indexOf("reader: Same here"))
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
