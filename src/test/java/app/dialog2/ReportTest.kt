package app.dialog2

import android.view.View
import androidx.core.os.bundleOf
import app.bookmarks.folder.ClickHandler
import androidx.lifecycle.SavedStateHandle
import app.di.AppComponent
import app.di.ScopeHolder
import app.comments3.CommentsFragment
import app.comments3.commentListRow
import app.network2.makingRows
import app.fragment.PostFragmentFactory
import app.network2.StandInServer
import app.network2.awaitMain
import app.network2.standInSignIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import ru.zenvavo.LibApp
import ru.zenvavo.ui.main.setup.SetupActivity

/** Reporting a comment through the report dialog (AuthDialogFragment), as a screen opens it, and through its view model as the dialog takes it. */
@RunWith(RobolectricTestRunner::class)
class ReportTest {
    @get:Rule
    val standIn = StandInServer()
    /**
     * Looked up from the Robolectric application; JUnit makes a fresh instance per test, so each
     * test does its own lookup.
     */
    private val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent

    private fun signIn() {
        // The token from standInSignIn is stored on the session manager's session, so calls made
        // later through the component run signed in.
        val session = component.sessionManager.get()
        session.token = standInSignIn(component.httpClient.get(), session)
    }

    private fun complaint(): ComplaintViewModel {
        signIn()
        // The same keys the collection test puts into the dialog's bundle, here for comment 3 of
        // type "comment".
        val args = mapOf("targetId" to 3L, "type" to "comment", "model" to "comments", "reportableType" to "comment", "version" to 2)
        // The non-null assertion fails the test at once if the component's map has no provider for
        // ComplaintViewModel.
        return ScopeHolder(component, SavedStateHandle(args)).getHiltViewModelMap()[ComplaintViewModel::class.java]!!.get()
            as ComplaintViewModel
    }

    private fun ComplaintViewModel.submit(reason: Long, comment: String?) = runBlocking {
        // The submit coroutine runs on Dispatchers.Default, so the blocking wait below does not
        // stall it.
        launchIn(Dispatchers.Default, SubmitComplaintCoroutine(this@submit, reason, comment, null), 2)
        // The first toast event is the call's result, which makes submit return whatever the view
        // model reports for that submission; after 10 seconds the timeout throws and fails the
        // test.
        withTimeout(10_000) { toastEvents.receive() }
    }

    @Test
    fun reasonsAreKeptInTheReportTypesTable() = runBlocking {
        val model = complaint()
        // The reasons flow starts out null; first waits for the first loaded list, capped at 10
        // seconds.
        val reasons = withTimeout(10_000) { model.reasons.first { it != null } }!!
        assertEquals(listOf("spam", "insult", "other"), reasons.map { it.name })
        // The DAO table holds the same three types the view model listed.
        assertEquals(3, component.database.get().userStateDao().getAllReportTypes()!!.size)
    }

    @Test
    fun reasonThatNeedsACommentIsRefusedWithoutOne() {
        // Reason 3 with a null comment must come back as a toast event of type 3, which is the
        // refusal.
        assertEquals(3, complaint().submit(3, null).type)
    }

    /** The report dialog for comment 3, as the post's thread screen opens it for that comment. */
    private fun openDialog(): AuthDialogFragment {
        // makingRows is applied to the controller before setup(), so it is in place before the
        // activity is created and resumed.
        val host = Robolectric.buildActivity(SetupActivity::class.java).makingRows(::commentListRow).setup().get()
        val thread = PostFragmentFactory("1", "manga", 101, null, null, false).create(host.supportFragmentManager.fragmentFactory) as CommentsFragment
        // commitNow attaches the thread synchronously, so its view model exists before the
        // comments are awaited.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, thread).commitNow()
        // awaitMain waits until comment 3 is present in the first part of the loaded comments
        // state; editComment on that comment then puts up the dialog.
        thread.editComment(awaitMain { thread.viewModel.listController.commentsState.value?.first?.find { it.comment.id == 3L } }.comment)
        // The dialog appears asynchronously, so it is found by its "ReportDialog" tag on the
        // activity's fragment manager.
        val dialog = awaitMain { host.supportFragmentManager.findFragmentByTag("ReportDialog") as? AuthDialogFragment }
        // binding stays null until the dialog's view exists.
        awaitMain { dialog.binding }
        return dialog
    }

    @Test
    fun signedOutDialogOffersSignInInsteadOfSending() {
        val binding = openDialog().binding!!
        assertEquals(View.VISIBLE, binding.textViewLogin.visibility)
        assertEquals(View.GONE, binding.buttonSubmit.visibility)
    }

    @Test
    fun dialogSendsTheFirstReasonAndCloses() {
        signIn()
        val dialog = openDialog()
        val binding = dialog.binding!!
        // ifEmpty turns an empty label into null, so awaitMain keeps waiting until the first
        // reason's label is filled in.
        assertEquals("Спам", awaitMain { binding.textViewReason.text?.toString()?.ifEmpty { null } })
        binding.buttonSubmit.performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() }
        // awaitMain returns on a non-null value, so this waits until the dialog is no longer
        // added.
        awaitMain { if (dialog.isAdded) null else true }
    }

    /** The reason row opens the reasons' popup; "Другое", picked there, shows its description, is refused without its comment and sent with one. */
    @Test
    fun aPickedReasonIsSentAndOtherNeedsItsComment() {
        signIn()
        val dialog = openDialog()
        val binding = dialog.binding!!
        awaitMain { binding.textViewReason.text?.toString()?.ifEmpty { null } }
        binding.layoutFormReason.performClick()
        // Index 2 is the third entry, the same position "other" holds in the loaded reasons.
        dialog.popupHelper!!.performItemClick(2)
        assertEquals(listOf("Другое", "Comment (required)"), listOf(binding.textViewReason.text.toString(), binding.textViewHint.text.toString()))
        // its description, which the reason's metadata gives as a document
        assertEquals(listOf(View.VISIBLE, "Опишите проблему"), listOf(binding.textViewDesc.visibility, binding.textViewDesc.text.toString().trim()))
        binding.buttonSubmit.performClick()
        // The refusal toast is already shown right after the click, and the dialog stays open.
        assertEquals("Поле «Комментарий» обязательно для заполнения.", ShadowToast.getTextOfLatestToast())
        assertEquals(true, dialog.isAdded)
        binding.comment.setText("Off topic")
        binding.buttonSubmit.performClick()
        awaitMain { if (dialog.isAdded) null else true }
    }

    /**
     * A collection's reasons come in a group, which the dialog lists in its selector (its layout inflates through
     * NPFog, so here it stops there); the selector's pick (ClickHandler 19, on the picked radio) is the reason sent.
     */
    @Test
    fun aReasonPickedFromAGroupIsSent() {
        signIn()
        // No makingRows here, since no comment thread is opened; the dialog is shown directly.
        val host = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        // the report of a collection, as its page's report opens it
        val dialog = AuthDialogFragment().apply {
            arguments = bundleOf("targetId" to 2L, "type" to "collection", "model" to "collection", "reportableType" to "collection", "version" to 2)
        }
        dialog.show(host.supportFragmentManager, "ReportDialog")
        val reasons = awaitMain { dialog.getViewModel().reasons.value }
        // Four reasons: the first two are in group 0 and the last two in group 1.
        assertEquals(listOf(0, 0, 1, 1), reasons.map { it.groupId })
        // Waits for a binding whose reason row is hidden, which is how the grouped reasons appear.
        val binding = awaitMain { dialog.binding?.takeIf { it.layoutFormReason.visibility == View.GONE } }
        val selector = ClickHandler(reasons, 19, dialog)
        // A bare View stands for the picked radio; its tag is what the handler reads as the pick.
        selector.onClick(View(host).apply { tag = 1 })
        assertEquals("Comment (required)", binding.textViewHint.text.toString())
        binding.buttonSubmit.performClick()
        // Tag 1 needs a comment, so sending without one leaves the dialog open.
        assertEquals(true, dialog.isAdded)
        selector.onClick(View(host).apply { tag = 2 })
        assertEquals("Чужие права", dialog.selectedReason!!.label)
        binding.buttonSubmit.performClick()
        awaitMain { if (dialog.isAdded) null else true }
    }
}
