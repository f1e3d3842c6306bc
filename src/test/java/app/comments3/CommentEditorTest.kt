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
import app.feed.items.ReviewItem
import app.feed.delegates.DelegateList
import androidx.core.text.HtmlCompat
import app.ui.binding.DetailPanelBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import androidx.fragment.app.Fragment
import app.comments.CommentThread
import app.fragment.PostFragmentFactory
import app.network2.awaitMain
import app.network2.makingRows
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

    /** The post's thread screen opened as its route does, signed in as "reader", in a screen stack. */
    private fun openThread(): Pair<StackHost, CommentsFragment> {
        val session = component.sessionManager.get()
        session.token = standInSignIn(component.httpClient.get(), session)
        session.authUser = runBlocking { component.apiClient.get().feedApi.getCurrentUser("1") }
        val host = StackHost()
        Robolectric.buildActivity(SetupActivity::class.java).makingRows(::commentListRow).setup().get().supportFragmentManager
            .beginTransaction().add(android.R.id.content, host).commitNow()
        host.navigator.navigateTo(ValueListener("comments", PostFragmentFactory("1", "manga", 101, null, null, false), false))
        val thread = awaitMain { host.top() as? CommentsFragment }
        awaitMain { thread.viewModel.itemsFlow.value.filterIsInstance<CommentThread>().ifEmpty { null } }
        return host to thread
    }

    /** Types [text] on the form [host] shows and sends it; once the form has closed, the thread's rows that came back with [expected]. */
    private fun sendOnForm(host: StackHost, thread: CommentsFragment, text: String, expected: String): List<String> {
        val form = awaitMain { host.top() as? CommentEditFragment }
        form.binding.text.setText(text)
        form.binding.button.performClick()
        awaitMain { host.top() as? CommentsFragment }
        // the comments the list holds, as "author: text" (its rows are taller than the screen shows)
        val rows = thread.getRecyclerView().adapter as DelegateList
        return awaitMain { rows.items.filterIsInstance<ReviewItem>()
            .map { "${it.comment.author.username}: ${HtmlCompat.fromHtml(it.comment.content, 0).trim()}" }.takeIf { expected in it } }
    }

    @Test
    fun replyWrittenOnItsScreenShowsInTheThread() {
        val (host, thread) = openThread()
        // the reply button of a comment's row opens the comment form for that comment
        val list = thread.getRecyclerView()
        val row = awaitMain { (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
            .filterIsInstance<AdapterDelegateViewBindingViewHolder<*, *>>().firstOrNull { (it.item as? ReviewItem)?.comment?.id == 3L } }
        (row.binding as DetailPanelBinding).buttonReply.performClick()
        // the form closes and the thread, reloaded on its result, shows the reply under its comment
        val rows = sendOnForm(host, thread, "Same here", "reader: Same here")
        assertEquals(rows.indexOfFirst { it.startsWith("translator: The storm") } + 1, rows.indexOf("reader: Same here"))
    }

    @Test
    fun ownCommentEditedOnItsFormShowsItsNewText() {
        val (host, thread) = openThread()
        // an own comment's menu's edit opens the form filled with its text
        val list = thread.getRecyclerView()
        val row = awaitMain { (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
            .filterIsInstance<AdapterDelegateViewBindingViewHolder<*, *>>().firstOrNull { (it.item as? ReviewItem)?.comment?.id == 1L } }
        (row.binding as DetailPanelBinding).pickFromMenu(0)
        assertEquals("Lovely first chapter.", awaitMain { (host.top() as? CommentEditFragment)?.binding?.text?.text?.toString()?.trim() })
        val rows = sendOnForm(host, thread, "Lovely first chapter, and the second.", "reader: Lovely first chapter, and the second.")
        assertFalse("reader: Lovely first chapter." in rows)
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
