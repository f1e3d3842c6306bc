package app.comments3

import androidx.lifecycle.SavedStateHandle
import app.comments.CommentThread
import app.comments.items.CommentPlaceholder
import app.commentspec.ClosedCommentSpec
import app.di.ScopeHolder
import app.di.AppComponent
import app.ignore.IgnoreEvent
import app.network2.StandInServer
import app.network2.standInSignIn
import app.network2.awaitMain
import app.fragment.PostFragmentFactory
import android.widget.TextView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import app.comments.CommentsSortType
import app.ui.actions2.ControlsSectionView
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.network2.makingRows
import app.ui.binding.RulesItemBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.dialog2.AuthDialogFragment as ReportDialog
import app.feed.items.ReviewItem
import app.ui.binding.DetailPanelBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import android.content.Intent
import android.view.ViewGroup
import app.ui.actions2.MenuLayout
import org.robolectric.Robolectric
import ru.zenvavo.ui.main.setup.SetupActivity
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.zenvavo.LibApp

/** A title's comment thread as the comment screen's view model (id 8) holds it (its listController), and the screen that lists it, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class CommentThreadTest {
    @get:Rule
    val standIn = StandInServer()
    private val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent
    private val model by lazy { screen() }
    private val thread get() = model.listController

    @Before
    fun signIn() {
        val session = component.sessionManager.get()
        session.token = standInSignIn(component.httpClient.get(), session)
        session.authUser = runBlocking { component.apiClient.get().feedApi.getCurrentUser("1") }
    }

    /** A page of the thread that the comment screen's view model holds, and whether more follow. */
    private fun loadPage(next: Boolean): Pair<List<CommentThread>?, Boolean> {
        thread.loadComments(101, "manga", null, next, false)
        awaitMain { thread.loadJob?.takeIf { it.isCompleted } }
        return thread.commentsState.value!!.first to thread.hasMoreState.value
    }

    private fun doc(text: String) = JSONObject().put("type", "doc").put("content", JSONArray().put(JSONObject().put("type", "paragraph")
        .put("content", JSONArray().put(JSONObject().put("type", "text").put("text", text)))))

    private fun Any.await() = awaitMain { model.eventChannel.tryReceive().getOrNull() }

    @Test
    fun rootsComePageByPageWithTheirReplies() = runBlocking {
        repeat(20) { component.apiClient.get().chapterApi.addComment("1", 101, "manga", doc("More"), null, null) }

        val (first, more) = loadPage(false)
        assertEquals(20, first!!.size)
        assertTrue(more)
        val (all, moreAfter) = loadPage(true)
        assertEquals(22, all!!.size)
        assertFalse(moreAfter)
    }

    @Test
    fun aChapterPagesCommentsAreThoseOfThatPage() {
        for (page in 1..2) runBlocking { component.apiClient.get().chapterApi.addComment("1", 1011, "chapter", doc("On page $page"), null, page) }
        val screen = screen("postType" to "chapter", "postId" to 1011L, "postPage" to 2)
        assertEquals(listOf("<p>On page 2</p>"), awaitMain { screen.listController.commentsState.value?.first }.map { it.comment.content })
    }

    @Test
    fun ignoringAnAuthorHidesTheirComments() {
        val (roots) = loadPage(false)
        thread.ignoreUser(roots!!.single { it.comment.id == 3L }.comment.author, "spoilers")
        assertEquals("translator", (thread.await() as IgnoreEvent).user.username)
        assertEquals(listOf(1L), thread.commentsState.value!!.first!!.map { it.comment.id })
    }

    @Test
    fun linkedReplyOpensItsRootThreadHighlighted() {
        var opened: CommentThread? = null
        thread.onCommentUpdated = { opened = it }
        thread.refreshComments(101, 2, "manga", null)
        val root = awaitMain { opened }
        val reply = root.replies!!.single()
        assertEquals(listOf(1L, 2L), listOf(root.comment.id, reply.comment.id))
        thread.setHighlighted(reply.comment, true)
        assertTrue(reply.highlighted)
        // and the reply itself, not its root, loses the highlight
        thread.setHighlighted(reply.comment, false)
        assertFalse(reply.highlighted)
    }

    /** The comment screen's view model as ScopeHolder makes it (provider id 8) for [args]. */
    private fun screen(vararg args: Pair<String, Any>) =
        ScopeHolder(component, SavedStateHandle(mapOf("postType" to "manga", "sourceId" to "1", "postId" to 101L, *args)))
            .getHiltViewModelMap()[CommentsViewModel::class.java]!!.get() as CommentsViewModel

    /** The post's thread screen as its route creates it, on a started Hilt activity (the main screen's own tabs inflate through NPFog here). */
    private fun openScreen(): CommentsFragment {
        val main = Robolectric.buildActivity(SetupActivity::class.java).makingRows(::commentListRow).setup().get()
        val fragment = PostFragmentFactory("1", "manga", 101, null, null, false)
            .create(main.supportFragmentManager.fragmentFactory) as CommentsFragment
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, "comments").commitNow()
        awaitMain { fragment.viewModel.itemsFlow.value.takeIf { items -> items.any { it is CommentThread } } }
        return fragment
    }

    private fun CommentsFragment.rows(): List<String> = getRecyclerView().rowTexts()

    /** The shown row of comment [id]: its view holder, once bound. */
    private fun CommentsFragment.rowOf(id: Long): AdapterDelegateViewBindingViewHolder<*, *> = awaitMain {
        val list = getRecyclerView()
        (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
            .filterIsInstance<AdapterDelegateViewBindingViewHolder<*, *>>().firstOrNull { (it.item as? ReviewItem)?.comment?.id == id }
    }

    @Test
    fun screenOpensAndListsThePostsThreadsUnderItsHeader() {
        val fragment = openScreen()
        val rows = awaitMain { fragment.rows().takeIf { it.size > 3 && "null" !in it } }
        // newest first, the stored order (CommentsSortType.NEWEST) that the screen asks for and its header shows
        assertEquals("Newest first", rows[0])
        assertEquals(listOf("translator: The storm chapter was the best.", "reader: Lovely first chapter.", "translator: Thank you!"), rows.subList(1, 4))
        // each comment is the first commit's row: name, text, score (3 up, 0 down), its buttons
        val row = fragment.rowOf(3).binding as DetailPanelBinding
        assertEquals(listOf("translator", "-1"), listOf(row.textViewName.text.toString(), row.textViewVotes.text.toString()))
        assertTrue(row.buttonReply.isVisible && row.buttonReport.isVisible)
        row.buttonExpand.performClick()
        assertEquals(Int.MAX_VALUE, row.description.maxLines)
        assertEquals("Collapse", row.buttonExpand.text.toString())
        // its report button asks for the reasons of a report of this comment
        row.buttonReport.performClick()
        assertTrue(awaitMain { fragment.parentFragmentManager.findFragmentByTag("ReportDialog") } is ReportDialog)
    }

    @Test
    fun aRowsScoreTappedShowsItsUpsAndDowns() {
        val row = openScreen().rowOf(3).binding as DetailPanelBinding
        row.textViewVotes.performClick()
        val tooltip = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as android.widget.LinearLayout
        assertEquals("0 плюсов, 1 минус", (tooltip.getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun rowsVoteAtTheStandInButNotOnOnesOwnComment() {
        val fragment = openScreen()
        val others = fragment.rowOf(3)
        (others.binding as DetailPanelBinding).buttonVoteUp.performClick()
        assertEquals("0", (others.binding as DetailPanelBinding).textViewVotes.text.toString())
        fun votesAtStandIn(id: Long) = runBlocking { component.apiClient.get().chapterApi.fetchPostComments(1, 101, "manga", null) }!!
            .first!!.single { it.comment.id == id }.comment.vote!!.let { it.upVotes to it.downVotes }
        awaitMain { votesAtStandIn(3).takeIf { it == (1 to 1) } }
        // a later read of the thread shows the user's own vote
        assertEquals(1, runBlocking { component.apiClient.get().chapterApi.fetchPostComments(1, 101, "manga", null) }!!.first!!.single { it.comment.id == 3L }.comment.vote!!.userVote)
        // the signed-in reader's own comment: the vote is refused before it is sent
        (fragment.rowOf(1).binding as DetailPanelBinding).buttonVoteUp.performClick()
        assertEquals("3", (fragment.rowOf(1).binding as DetailPanelBinding).textViewVotes.text.toString())
        assertEquals(3 to 0, votesAtStandIn(1))
    }

    @Test
    fun ownCommentIsDeletedFromItsMenuOnceConfirmed() {
        val fragment = openScreen()
        // another user's comment is refused (it stays, below)
        fragment.deleteComment(commentOf(fragment, 3L))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // one's own comment's menu: edit, delete, share; its delete asks first
        assertEquals(listOf("Edit", "Delete", "Share"), (fragment.rowOf(1).binding as DetailPanelBinding).pickFromMenu(1))
        val confirm = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Yes", confirm.text.toString())
        confirm.performClick()
        awaitMain { fragment.rows().takeIf { rows -> rows.any { it.startsWith("translator: The storm") } && rows.none { it.startsWith("reader: Lovely") } } }
    }

    @Test
    fun anothersCommentIsReportedOrSharedFromItsMenu() {
        val fragment = openScreen()
        val row = fragment.rowOf(3).binding as DetailPanelBinding
        // another's comment's menu: complain (the report dialog, as the row's report button), share (its link)
        assertEquals(listOf("Complain", "Share"), row.pickFromMenu(0))
        assertTrue(awaitMain { fragment.parentFragmentManager.findFragmentByTag("ReportDialog") } is ReportDialog)
        row.pickFromMenu(1)
        val link = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertTrue(link.dataString!!.endsWith("/manga/101?comment_id=3"))
        // signed out, no comment is one's own: one's former comment offers complain and share too
        component.sessionManager.get().authUser = null
        assertEquals(listOf("Complain", "Share"), (fragment.rowOf(1).binding as DetailPanelBinding).pickFromMenu(1))
    }

    /**
     * The header's order (ClickHandler 2): its tap pops up the two orders with the stored one checked; the
     * other's pick is stored, labels the header and asks for the thread again in that order (oldest first).
     */
    @Test
    fun theHeadersOrderPickIsStoredAndTheThreadListedAgainInIt() {
        val fragment = openScreen()
        val header = awaitMain { fragment.getRecyclerView().getChildAt(0)?.let { fragment.getRecyclerView().getChildViewHolder(it) as AdapterDelegateViewBindingViewHolder<*, *> }?.binding as? RulesItemBinding }
        header.layoutHeader.performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val orders = (popup.contentView as ViewGroup).getChildAt(0) as ControlsSectionView
        val radios = orders.binding.primaryButton as RadioGroup
        assertEquals(listOf("Newest first", "Oldest first"), (0 until radios.childCount).map { (radios.getChildAt(it) as RadioButton).text.toString() })
        assertTrue((radios.getChildAt(0) as RadioButton).isChecked)
        val order = fragment.viewModel.currentSettings()
        assertFalse(order.isSet())
        // the radio group's pick, as its change listener hands it on
        orders.onSelectedListener!!.invoke(radios.getChildAt(1))
        assertTrue(order.isSet() && order.get() == CommentsSortType.OLDEST)
        assertFalse(popup.isShowing)
        val oldestFirst = listOf("Oldest first", "reader: Lovely first chapter.", "translator: Thank you!", "translator: The storm chapter was the best.")
        awaitMain { fragment.rows().takeIf { it.take(4) == oldestFirst } }
    }

    private fun commentOf(fragment: CommentsFragment, id: Long) =
        fragment.viewModel.listController.commentsState.value!!.first!!.single { it.comment.id == id }.comment

    @Test
    fun closedChapterShowsItsPlaceholderInsteadOfComments() {
        val model = screen("postPage" to 1, "closed" to true)
        assertEquals(listOf(ClosedCommentSpec), model.itemsFlow.value)
        assertEquals(null, model.listController.commentsState.value)
    }
}

/** Taps the row's dropdown and picks the [index]th entry of the menu that pops up; the menu's entries. */
internal fun DetailPanelBinding.pickFromMenu(index: Int): List<String> {
    buttonDropdown.performClick()
    val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
    val menu = (popup.contentView as ViewGroup).getChildAt(0) as MenuLayout
    val entries = (0 until menu.childCount).map { (menu.getChildAt(it) as TextView).text.toString() }
    menu.getChildAt(index).performClick()
    assertFalse(popup.isShowing)
    return entries
}

/** The shown rows as text: a notice's text, the header's order, a comment row's "author: text". */
internal fun RecyclerView.rowTexts(): List<String> = (0 until childCount).map { i ->
    val row = getChildViewHolder(getChildAt(i))
    val comment = (row as? AdapterDelegateViewBindingViewHolder<*, *>)?.binding as? DetailPanelBinding
    val header = (row as? AdapterDelegateViewBindingViewHolder<*, *>)?.binding as? RulesItemBinding
    if (comment != null) "${comment.textViewName.text}: ${comment.description.text.trim()}" else (header?.layoutHeader ?: row.itemView as? TextView)?.text.toString()
}

/** The comment lists' rows that inflate through NPFog.d, made in code at the ids they look up: the header, loading and text rows. */
internal fun commentListRow(context: Context, resource: Int): View? = when (resource) {
    2071641839 -> ConstraintLayout(context).apply {
        listOf(2131362041, 2131362043).forEach { addView(MaterialButton(context).apply { id = it }) }
        listOf(2131362916, 2131362950, 2131362973).forEach { addView(TextView(context).apply { id = it }) }
    }
    2071641792 -> FrameLayout(context).apply { addView(CircularProgressIndicator(context).apply { id = 2131362672 }) }
    2071641796 -> TextView(context)
    // a popup's sections (ControlsSectionView): the comments header's orders
    2071641836 -> LinearLayout(context).apply {
        addView(LinearLayout(context).apply { id = 2131362412 })
        addView(RadioGroup(context).apply { id = 2131362680 })
        addView(TextView(context).apply { id = 2131362973 })
        listOf(2131363047, 2131363055).forEach { addView(View(context).apply { id = it }) }
    }
    else -> null
}
