package app.ui.review

import app.network2.inflatingContext
import app.comments3.commentListRow
import app.ui.binding.RulesItemBinding
import androidx.lifecycle.SavedStateHandle
import app.di.AppComponent
import app.di.ScopeHolder
import android.net.Uri
import app.editor.AttachmentListener
import app.editor.ProgressListener
import app.model.Evaluation
import app.network2.awaitMain
import app.review.ui.loadAttachmentSuspend
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.zenvavo.client.formatting.json.model.AttachmentData
import java.io.File
import app.review.ui.ReviewEditorViewModel
import app.review.ui.sendReviewSuspend
import app.network2.StandInServer
import app.network2.standInSignIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import app.ignore.list.DelegatingAdapter
import android.content.Context
import android.widget.ImageView
import com.google.android.material.card.MaterialCardView
import app.extensions.FragmentExtensions
import app.profile.SettingsHubTest.RouterHost
import app.review.ui.CallbackDispatcher
import app.ui.fragment.FragmentFactory
import ru.zenvavo.ui.main.setup.SetupActivity
import reviews.adapter.ReviewHolder
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.review.ExtendedReview
import ru.zenvavo.LibApp
import android.view.View
import app.comment.CommentFragment
import app.network2.signInReaderAsCurrentUser
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import org.robolectric.shadows.ShadowToast
import reviews.adapter.ReviewBody
import android.widget.FrameLayout
import android.widget.TextView
import app.comments.items.CommentPlaceholder
import app.comments3.CommentEditFragment
import app.feed.items.ReviewItem
import app.ui.binding.DetailPanelBinding
import androidx.core.text.HtmlCompat
import org.junit.Assert.assertTrue
import android.widget.LinearLayout
import app.insets.UserProfileFragment2
import ru.zenvavo.client.model.user.LibUser

/** The reviews list screen from the drawer (its view model is provider id 33), and writing and editing a review through the editor's view model (id 31). */
@RunWith(RobolectricTestRunner::class)
class ReviewsTest {
    @get:Rule
    val standIn = StandInServer()
    private val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent
    private val api get() = component.apiClient.get().userApi

    private fun text(value: String) = JSONObject().put("type", "doc").put("content", JSONArray().put(
        JSONObject().put("type", "paragraph").put("content", JSONArray().put(JSONObject().put("type", "text").put("text", value)))))

    /** The review editor's view model as ScopeHolder makes it (provider id 31) for title 101, editing [reviewId] when given. */
    private fun editor(reviewId: Long? = null): ReviewEditorViewModel {
        val args = mutableMapOf<String, Any?>("media" to Media(slugUrl = "101--calm", model = "manga", sourceId = "1", timestamp = 101), "reviewType" to 0)
        if (reviewId != null) args["reviewId"] = reviewId
        return ScopeHolder(component, SavedStateHandle(args)).getHiltViewModelMap()[ReviewEditorViewModel::class.java]!!.get() as ReviewEditorViewModel
    }

    /** As the editor's send button sends its title and text. */
    private fun ReviewEditorViewModel.send(title: String) = runBlocking { sendReviewSuspend(title, text("Worth it."), arrayListOf(), emptyList()) }

    /** The reviews list as the drawer's reviews entry creates it (FragmentFactory type 18), on a tab's router. */
    private fun reviewsScreen(): ReviewsFragment {
        val main = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        val tab = RouterHost()
        main.supportFragmentManager.beginTransaction().add(tab, "tab").commitNow()
        val screen = FragmentFactory(18).create(tab.childFragmentManager.fragmentFactory) as ReviewsFragment
        tab.childFragmentManager.beginTransaction().add(screen, "reviews").commitNow()
        return screen
    }

    /** A context whose inflater makes the review row's views (its layout inflates through NPFog): a card with the views its binding looks up. */
    private fun rowContext(base: Context): Context = inflatingContext(base) { context, _ ->
        MaterialCardView(context).apply {
            listOf(2131362315, 2131362331, 2131362345, 2131362346, 2131362347).forEach { addView(ImageView(context).apply { id = it }) }
            listOf(2131362895, 2131362897, 2131362906, 2131362973, 2131362979, 2131362987, 2131362989).forEach { addView(TextView(context).apply { id = it }) }
        }
    }

    /** The newest review's row, as the list's adapter makes and binds it, tapped: the review's screen as the tab's router opens it. */
    private fun openNewest(): CommentFragment {
        val screen = reviewsScreen()
        val tab = screen.parentFragment as RouterHost
        shown(screen, 2)
        val adapter = screen.adapterLazy.value as DelegatingAdapter
        // the review rows take the grid's cell type (40)
        assertEquals(listOf(40, 40), adapter.items.indices.filter { adapter.items[it] is ReviewHolder }.map { adapter.getItemViewType(it) })
        val row = adapter.createViewHolder(FrameLayout(rowContext(screen.requireContext())), 40)
        adapter.bindViewHolder(row, 0)
        row.itemView.performClick()
        val page = (awaitMain { tab.commands.lastOrNull() } as Forward).screen as FragmentScreen
        assertEquals("review_2", page.screenKey)
        val review = page.createFragment(tab.childFragmentManager.fragmentFactory) as CommentFragment
        tab.childFragmentManager.beginTransaction().add(review, "review").commitNow()
        return review
    }

    @Test
    fun aRowOpensTheReviewWithItsTextAndScoreAndAVoteShowsTheNewScore() {
        signInReaderAsCurrentUser(component)
        val review = openNewest()
        val body = awaitMain { review.adapter.items?.filterIsInstance<ReviewBody>()?.firstOrNull() }
        assertEquals("Too slow for me", body.title)
        assertEquals(true, body.content.toString().contains("Pretty art, but nothing happens."))
        val header = review.binding
        assertEquals(listOf("0", "2", "reader"), listOf(header.textViewLikes.text, header.textViewDislikes.text, header.textViewUsername.text).map { it.toString() })
        // The author ("reader", signed in) may edit the review, not report it.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(header.buttonEdit.visibility, header.buttonReport.visibility))
        header.buttonLike.performClick()
        awaitMain { header.textViewLikes.text.toString().takeIf { it == "1" } }
        assertEquals(listOf(true, false), listOf(header.buttonLike.isSelected, header.buttonDislike.isSelected))
        // Voting down moves the reader's vote: one up less, one down more.
        header.buttonDislike.performClick()
        awaitMain { header.textViewDislikes.text.toString().takeIf { it == "3" } }
        assertEquals("0", header.textViewLikes.text.toString())
    }

    @Test
    fun theAuthorsNameOpensTheAuthorsProfile() {
        val review = openNewest()
        val tab = review.parentFragment as RouterHost
        val name = review.binding.textViewUsername
        awaitMain { name.text.toString().takeIf { it == "reader" } }
        val before = tab.commands.size
        name.performClick()
        val page = (awaitMain { tab.commands.getOrNull(before) } as Forward).screen as FragmentScreen
        val profile = page.createFragment(tab.childFragmentManager.fragmentFactory) as UserProfileFragment2
        val author = profile.requireArguments().getParcelable("user", LibUser::class.java)!!
        assertEquals(listOf("profile_${author.id}", "reader"), listOf(page.screenKey, author.username))
    }

    @Test
    fun aSignedOutVoteIsRefusedWithTheServersMessage() {
        val review = openNewest()
        val header = review.binding
        awaitMain { header.textViewDislikes.text.toString().takeIf { it == "2" } }
        header.buttonLike.performClick()
        assertEquals("Unauthenticated.", awaitMain { ShadowToast.getTextOfLatestToast() })
        assertEquals("0", header.textViewLikes.text.toString())
    }

    /** The review screen's row at [at], as its list makes and binds it (the screen here is not laid out). */
    private fun row(review: CommentFragment, at: Int): AdapterDelegateViewBindingViewHolder<*, *> {
        val holder = review.adapter.createViewHolder(FrameLayout(review.requireContext()), review.adapter.getItemViewType(at))
        review.adapter.bindViewHolder(holder, at)
        return holder as AdapterDelegateViewBindingViewHolder<*, *>
    }

    /** The comments that the review's list holds, as "author: text", once one meets [done]. */
    private fun comments(review: CommentFragment, done: (String) -> Boolean) = awaitMain {
        review.adapter.items?.filterIsInstance<ReviewItem>()
            ?.map { "${it.comment.author.username}: ${HtmlCompat.fromHtml(it.comment.content, 0).trim()}" }?.takeIf { it.any(done) }
    }

    @Test
    fun theReviewsListHoldsItsTextTheCommentsHeaderAndItsCommentsEachWithItsRow() {
        val review = openNewest()
        comments(review) { it == "artist: Fair, the middle drags." }
        val rows = review.adapter.items!!
        assertEquals(listOf(ReviewBody::class, CommentPlaceholder::class, ReviewItem::class), rows.take(3).map { it::class })
        // each kind of row has its own delegate (the text row's layout is one this build can't inflate); the header
        // (its views made in code) shows its title and the comments' order
        assertEquals(3, (0..2).map { review.adapter.getItemViewType(it) }.distinct().size)
        val header = review.adapter.createViewHolder(FrameLayout(inflatingContext(review.requireContext()) { c, r -> commentListRow(c, r)!! }), review.adapter.getItemViewType(1))
        review.adapter.bindViewHolder(header, 1)
        val headerViews = (header as AdapterDelegateViewBindingViewHolder<*, *>).binding as RulesItemBinding
        assertEquals(listOf(View.VISIBLE, "Newest first"), listOf(headerViews.textViewTitle.visibility, headerViews.layoutHeader.text.toString()))
        assertEquals("artist", (row(review, 2).binding as DetailPanelBinding).textViewName.text.toString())
    }

    @Test
    fun aReplyWrittenOnTheFormComesBackToTheReviewsList() {
        signInReaderAsCurrentUser(component)
        val review = openNewest()
        val tab = review.parentFragment as RouterHost
        comments(review) { it.startsWith("artist") }
        // the comment row's reply button opens the comment form on the tab's router
        (row(review, 2).binding as DetailPanelBinding).buttonReply.performClick()
        val page = (awaitMain { tab.commands.lastOrNull() as? Forward }).screen as FragmentScreen
        val form = page.createFragment(tab.childFragmentManager.fragmentFactory) as CommentEditFragment
        tab.childFragmentManager.beginTransaction().add(form, "form").commitNow()
        form.binding.text.setText("Agreed")
        form.binding.button.performClick()
        // its result (ReviewResultCallback) puts the reply under its comment, without a reload
        val shown = comments(review) { it == "reader: Agreed" }
        assertEquals(shown.indexOf("artist: Fair, the middle drags.") + 1, shown.indexOf("reader: Agreed"))
    }

    @Test
    fun theViewsButtonShowsItsTooltip() {
        val review = openNewest()
        review.binding.buttonViews.performClick()
        val tooltip = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as LinearLayout
        assertEquals("Views", (tooltip.getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun aSignedOutReplyOpensNoForm() {
        val review = openNewest()
        val tab = review.parentFragment as RouterHost
        comments(review) { it.startsWith("artist") }
        val before = tab.commands.size
        (row(review, 2).binding as DetailPanelBinding).buttonReply.performClick()
        assertEquals(before, tab.commands.size)
    }

    /** The ids of the reviews the screen's list holds, once it holds [count] of them. */
    private fun shown(screen: ReviewsFragment, count: Int) = awaitMain {
        (screen.adapterLazy.value as DelegatingAdapter).items.filterIsInstance<ReviewHolder>().takeIf { it.size == count }?.map { it.review.id }
    }

    private fun deleted(screen: ReviewsFragment, id: Long) = FragmentExtensions.postResult(screen.requireActivity(), "reviews", id, 3)

    @Test
    fun drawerEntryListsReviewsNewestFirst() {
        assertEquals(listOf(2L, 1L), shown(reviewsScreen(), 2))
    }

    @Test
    fun aDeletedReviewLeavesTheListAndAFilterPickOrAPullLoadsItAgain() {
        val screen = reviewsScreen()
        shown(screen, 2)
        val newest = (screen.adapterLazy.value as DelegatingAdapter).items.filterIsInstance<ReviewHolder>().first().review
        // The event of a deleted review (type 3, as the editor's delete posts it to the screen's route key) drops it
        // from the list without a reload; an unknown id changes nothing.
        deleted(screen, 2L)
        deleted(screen, 99L)
        assertEquals(listOf(1L), shown(screen, 1))
        // The filter sheet's pick (its first section, the sort) loads the list again; the action row and an unknown row change nothing.
        screen.onControlsSheetResult(null, null, Unit)
        screen.onControlsSheetResult(null, 0, 5)
        screen.onControlsSheetResult(null, 0, 0)
        assertEquals(listOf(2L, 1L), shown(screen, 2))
        deleted(screen, 1L)
        shown(screen, 1)
        // The swipe layout's refresh listener, as the screen hands it over.
        CallbackDispatcher(2, screen).onRefresh()
        assertEquals(listOf(2L, 1L), shown(screen, 2))
        // A written review (type 1, as the editor posts the saved one) goes on top without a reload.
        FragmentExtensions.postResult(screen.requireActivity(), "reviews", newest, 1)
        assertEquals(listOf(2L, 2L, 1L), shown(screen, 3))
    }

    @Test
    fun writtenReviewIsLoadedIntoTheEditorAndEdited() = runBlocking {
        val session = component.sessionManager.get()
        session.token = standInSignIn(component.httpClient.get(), session)
        val writer = editor().apply { rating = Evaluation.POSITIVE }
        writer.send("Calm and kind")
        val created = withTimeout(10_000) { writer.uiEvents.receive() } as ExtendedReview
        val edit = editor(created.id)
        val loaded = withTimeout(10_000) { edit.stateFlow.first { it != null } } as ExtendedReview
        assertEquals(listOf<Any>("Calm and kind", Evaluation.POSITIVE, 1), listOf(loaded.title, edit.rating, edit.pageIndex))
        edit.send("Calm, kind, slow")
        withTimeout(10_000) { edit.uiEvents.receive() }
        val read = api.fetchReview(created.id, "1")
        assertEquals(listOf("Calm, kind, slow", "positive", "review"), listOf(read.title, read.evaluation.first, read.type.first))
    }

    @Test
    fun reviewWithoutTitleIsRefused() = runBlocking {
        val session = component.sessionManager.get()
        session.token = standInSignIn(component.httpClient.get(), session)
        val writer = editor()
        writer.send(" ")
        assertEquals("Введите заголовок.", withTimeout(10_000) { writer.toastChannel.receive() }.message)
    }

    @Test
    fun editorUploadsAnImageKeepingItsSize() {
        val session = component.sessionManager.get()
        session.token = standInSignIn(component.httpClient.get(), session)
        val file = File.createTempFile("cover", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val done = object : AttachmentListener {
            override fun onResult(uploaded: AttachmentData?, progressListener: ProgressListener, source: AttachmentData) {
                uploadedRef = uploaded
            }
        }
        val progress = object : ProgressListener { override fun onProgress(progress: Float) = Unit }
        CoroutineScope(Dispatchers.IO).launch {
            editor().loadAttachmentSuspend(null, AttachmentData(width = 4, height = 3, url = Uri.fromFile(file).toString()), progress, done)
        }
        val uploaded = awaitMain { uploadedRef }
        assertEquals(listOf<Any?>("/uploads/attachments/1/" + file.name, 4, 3), listOf(uploaded.url, uploaded.width, uploaded.height))
    }

    @Volatile private var uploadedRef: AttachmentData? = null
}
