package app.media

import android.content.res.Resources
import android.os.Looper
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Lifecycle
import app.comments.CommentThread
import app.comments.items.CommentPlaceholder
import app.comments3.CommentEditFragment
import app.comments3.CommentEditorTest.StackHost
import app.comments4.ArticleCommentsFragment
import app.comments4.TitleFragment
import app.comments4.UnitEvent
import app.core2.NetworkInfo2
import android.widget.FrameLayout
import app.feed.delegates.DelegateList
import app.feed.items.ReviewItem
import app.comments3.commentListRow
import app.ixlaria.VoteBottomSheetFragment
import app.network2.inflatingContext
import app.ui.binding.RulesItemBinding
import app.html.spans.HtmlRenderer
import app.ui.binding.DetailPanelBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import app.di.AppComponent
import app.network2.StandInServer
import app.network2.awaitMain
import app.network2.signInReaderAsCurrentUser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.zenvavo.LibApp
import ru.zenvavo.R

/** The title page's comments tab (ArticleCommentsFragment), added by the page's network collector, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class TitleCommentsTest {
    @get:Rule
    val standIn = StandInServer()
    private val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent
    private lateinit var page: TitleFragment

    /** The title page, as the lists' route creates it, in a screen stack, online; its comments tab (its view NPFog-inflated, not made) as the page's pager holds it. */
    private fun commentsTab(): Pair<StackHost, ArticleCommentsFragment> {
        val (host, opened) = titlePageInStack()
        page = opened
        val tab = awaitMain { page.pageAdapter.fragments.lastOrNull() as? ArticleCommentsFragment }
        page.childFragmentManager.beginTransaction().add(tab, "f2").setMaxLifecycle(tab, Lifecycle.State.CREATED).commitNow()
        awaitMain { page.viewModel.detailsState.value }
        return host to tab
    }

    /** The comments the tab lists (each reply is an item of its own, after its parent), as "author: text". */
    private fun shown() = page.viewModel.commentsState.value.filterIsInstance<CommentThread>()
        .map { "${it.comment.author.username}: ${HtmlCompat.fromHtml(it.comment.content, 0).trim()}" }

    @After
    fun finishLoads() {
        runBlocking { page.viewModel.scope?.join(); page.viewModel.commentsController.loadJob?.join() }
    }

    @Test
    fun theCommentsTabListsTheTitlesCommentsAndShowsAReplySentFromIt() {
        signInReaderAsCurrentUser(component)
        val (host, tab) = commentsTab()
        assertEquals(page.getString(R.string.comments_title), page.binding.tabLayout.getTabAt(2)!!.text.toString())
        // the tab's refresh (its list's pull) loads the title's comments from the stand-in
        tab.refresh()
        val comments = awaitMain { shown().ifEmpty { null } }
        assertTrue(comments.any { it.startsWith("translator: The storm") })
        // under the list's header row: two threads, one with its reply
        assertEquals(CommentPlaceholder, page.viewModel.commentsState.value.first())
        assertEquals(3, page.viewModel.commentsState.value.count { it is CommentThread })
        // every row of the tab's list has its delegate, the header first, each comment as its row
        val list = tabList(tab)
        val rows = list.items
        rows.indices.forEach { list.getItemViewType(it) }
        assertEquals(CommentPlaceholder, rows.first())
        val position = rows.indexOfFirst { it is ReviewItem && it.comment.author.username == "translator" }
        val holder = list.createViewHolder(FrameLayout(page.requireContext()), list.getItemViewType(position))
        list.bindViewHolder(holder, position)
        val row = (holder as AdapterDelegateViewBindingViewHolder<*, *>).binding as DetailPanelBinding
        assertEquals("translator", row.textViewName.text.toString())
        // the row's reply opens the comment form; sent, the tab reloads on its result and shows it
        row.buttonReply.performClick()
        val form = awaitMain { host.top() as? CommentEditFragment }
        form.binding.text.setText("Same here")
        form.binding.button.performClick()
        awaitMain { shown().takeIf { "reader: Same here" in it } }
        // listed once, under its parent
        val listed = tabList(tab).items.filterIsInstance<ReviewItem>().map { "${it.comment.author.username}: ${HtmlCompat.fromHtml(it.comment.content, 0).trim()}" }
        assertEquals(listed.indexOfFirst { it.startsWith("translator: The storm") } + 1, listed.indexOf("reader: Same here"))
        assertEquals(1, listed.count { it == "reader: Same here" })
    }

    /** The tab's list (DelegateList, with what the tab hands it once its view is made, which inflates through NPFog.d here) with the tab's rows. */
    private fun tabList(tab: ArticleCommentsFragment) = DelegateList(
        tab, page.viewLifecycleOwner, page.viewModel.flowPreferences.commentsSortType, page.viewModel.authManager, HtmlRenderer(page.requireContext(), false),
    ).apply { submitList(page.viewModel.commentsState.value); awaitMain<List<Any>> { items?.takeIf { it.isNotEmpty() } } }

    /** The tab's list's header row (its views made in code), bound, once the tab has loaded its comments. */
    private fun header(tab: ArticleCommentsFragment): RulesItemBinding {
        tab.refresh()
        awaitMain { shown().ifEmpty { null } }
        val list = tabList(tab)
        val holder = list.createViewHolder(FrameLayout(inflatingContext(page.requireContext()) { c, r -> commentListRow(c, r)!! }), list.getItemViewType(0))
        list.bindViewHolder(holder, 0)
        return (holder as AdapterDelegateViewBindingViewHolder<*, *>).binding as RulesItemBinding
    }

    /** The header shows the comments' order, and its write button opens the comment form for the title, which sends nothing while it is empty. */
    @Test
    fun theListsHeaderOpensTheFormForTheTitleWhichRefusesAnEmptyComment() {
        signInReaderAsCurrentUser(component)
        val (host, tab) = commentsTab()
        val header = header(tab)
        assertEquals("Newest first", header.layoutHeader.text.toString())
        header.buttonSecondary.performClick()
        val form = awaitMain { host.top() as? CommentEditFragment }
        assertEquals(listOf(page.viewModel.media.model, page.viewModel.detailsState.value!!.id), listOf(form.viewModel.postType, form.viewModel.postId))
        form.binding.text.setText("")
        form.binding.button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(form.viewModel.submitting)
        assertEquals(form, host.top())
    }

    /** The header's rules text opens the rules sheet with the site's rules article (the sheet's view inflates through NPFog.d, where it stops). */
    @Test
    fun theListsHeaderRulesOpenTheRulesSheet() {
        val header = header(commentsTab().second)
        header.textViewRules.performClick()
        val stop = runCatching { page.childFragmentManager.executePendingTransactions() }.exceptionOrNull()
        assertTrue(stop is Resources.NotFoundException)
        val sheet = page.childFragmentManager.findFragmentByTag("FAQBottomSheet") as VoteBottomSheetFragment
        assertEquals("37--obshhie-pravila-saita-priciny-banov", sheet.requireArguments().getString("articleSlug"))
    }

    @Test
    fun aReplyWithoutASignedInUserAsksToSignIn() {
        val (host, tab) = commentsTab()
        tab.refresh()
        val comment = awaitMain { page.viewModel.commentsState.value.filterIsInstance<CommentThread>().firstOrNull() }.comment
        // with the page under another screen (its view gone, so its sign-in prompt's collector too), the event stays
        page.parentFragmentManager.beginTransaction().setMaxLifecycle(page, Lifecycle.State.CREATED).commitNow()
        tab.reportComment(comment)
        assertEquals(UnitEvent, page.viewModel.events.tryReceive().getOrNull())
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(host.top() is CommentEditFragment)
    }

    @Test
    fun theChaptersTabTitleTakesTheTitlesChapterCount() {
        commentsTab()
        // the page's chapters collector (ReaderFlowCollector kind 11) on the chapters the stand-in lists
        assertEquals(page.getString(R.string.chapters) + " 2", awaitMain { page.binding.tabLayout.getTabAt(1)!!.text?.toString()?.takeIf { it.endsWith("2") } })
    }

    @Test
    fun goingOfflineTakesTheCommentsTabAway() {
        commentsTab()
        page.viewModel.appManager.networkState.value = NetworkInfo2(isConnected = false, isWifi = false)
        awaitMain { page.pageAdapter.fragments.takeIf { it.none { tab -> tab is ArticleCommentsFragment } } }
        assertEquals(2, page.binding.tabLayout.tabCount)
    }
}
