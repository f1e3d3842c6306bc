package app.dialog2

import androidx.lifecycle.SavedStateHandle
import app.di.AppComponent
import app.di.ScopeHolder
import app.network2.StandInServer
import app.network2.standInSignIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.zenvavo.LibApp

/** Reporting a comment, as the report dialog (AuthDialogFragment) takes its view model and its submit button sends. */
@RunWith(RobolectricTestRunner::class)
class ReportTest {
    @get:Rule
    val standIn = StandInServer()
    private val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent

    private fun complaint(): ComplaintViewModel {
        val session = component.sessionManager.get()
        session.token = standInSignIn(component.httpClient.get(), session)
        val args = mapOf("targetId" to 3L, "type" to "comment", "model" to "comments", "reportableType" to "comment", "version" to 2)
        return ScopeHolder(component, SavedStateHandle(args)).getHiltViewModelMap()[ComplaintViewModel::class.java]!!.get()
            as ComplaintViewModel
    }

    private fun ComplaintViewModel.submit(reason: Long, comment: String?) = runBlocking {
        launchIn(Dispatchers.Default, SubmitComplaintCoroutine(this@submit, reason, comment, null), 2)
        withTimeout(10_000) { toastEvents.receive() }
    }

    @Test
    fun reasonsAreKeptInTheReportTypesTableAndAReportIsSent() = runBlocking {
        val model = complaint()
        val reasons = withTimeout(10_000) { model.reasons.first { it != null } }!!
        assertEquals(listOf("spam", "insult", "other"), reasons.map { it.name })
        assertEquals(3, component.database.get().userStateDao().getAllReportTypes()!!.size)
        assertEquals(4, model.submit(1, null).type)
    }

    @Test
    fun reasonThatNeedsACommentIsRefusedWithoutOne() {
        assertEquals(3, complaint().submit(3, null).type)
    }
}
