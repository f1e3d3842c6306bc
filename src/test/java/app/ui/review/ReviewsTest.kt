package app.ui.review

import androidx.lifecycle.SavedStateHandle
import app.di.AppComponent
import app.di.ScopeHolder
import app.json.ApiException
import app.network2.StandInServer
import app.network2.standInSignIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import reviews.adapter.ReviewHolder
import ru.zenvavo.LibApp

/** The reviews list as its screen takes its view model (provider id 33), and writing a review as the editor sends it. */
@RunWith(RobolectricTestRunner::class)
class ReviewsTest {
    @get:Rule
    val standIn = StandInServer()
    private val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent
    private val api get() = component.apiClient.get().userApi

    private fun text(value: String) = JSONObject().put("type", "doc").put("content", JSONArray().put(
        JSONObject().put("type", "paragraph").put("content", JSONArray().put(JSONObject().put("type", "text").put("text", value)))))

    /** As SendReviewSuspend calls it: a new review, or an edit with [id]. */
    private suspend fun send(title: String, id: Long? = null) = api.createReview(
        "1", title, "review", "published", 101, "manga", "positive", text("Worth it."), arrayListOf(), emptyList(), false, null, id
    )

    @Test
    fun listShowsReviewsNewestFirst() = runBlocking {
        val model = ScopeHolder(component, SavedStateHandle()).getHiltViewModelMap()[ReviewsViewModel::class.java]!!.get() as ReviewsViewModel
        val items = withTimeout(10_000) { model.uiState.first { list -> list.any { it is ReviewHolder } } }
        assertEquals(listOf(2L, 1L), items.filterIsInstance<ReviewHolder>().map { it.review.id })
    }

    @Test
    fun writtenReviewIsReadBackAndEdited() = runBlocking {
        val session = component.sessionManager.get()
        session.token = standInSignIn(component.httpClient.get(), session)
        val created = send("Calm and kind")
        assertEquals("Calm and kind", api.fetchReview(created.id, "1").title)
        send("Calm, kind, slow", created.id)
        val read = api.fetchReview(created.id, "1")
        assertEquals(listOf("Calm, kind, slow", "positive"), listOf(read.title, read.evaluation.first))
        try {
            send(" ")
            fail()
        } catch (e: ApiException) {
            assertEquals("Введите заголовок.", e.toast.message)
        }
    }
}
