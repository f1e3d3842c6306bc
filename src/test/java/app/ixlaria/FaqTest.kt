/*
 * Tests the help section through IxlaRiaViewModel against StandInServer: root categories, a
 * category's articles, opening an article by slug, its error state, and voting. The model is a
 * field taken from the Hilt view-model map, so JUnit's new instance per test gives each test a
 * fresh model. Loading an article starts when articleSlug is set, and the result is read from the
 * state flows with Flow.first under a 10-second withTimeout. Votes report through a callback on
 * the main thread, so vote pumps the main looper until it arrives.
 */
package app.ixlaria

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import app.di.AppComponent
import app.di.ScopeHolder
import app.network2.StandInServer
import app.network2.standInSignIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.zenvavo.LibApp
import ru.zenvavo.client.model.media.VoteData

/** The help (FAQ) through IxlaRiaViewModel as FaqFragment and its child screens take it, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class FaqTest {
    @get:Rule
    val standIn = StandInServer()
    private val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent
    private val model = ScopeHolder(component, SavedStateHandle()).getHiltViewModelMap()[IxlaRiaViewModel::class.java]!!.get() as IxlaRiaViewModel

    @Test
    fun categoriesListRootsAndACategoryHoldsItsSubCategoriesArticles() = runBlocking {
        model.loadCategories()
        // Only root categories are listed, each with its count.
        assertEquals(listOf("Аккаунт" to 2, "Чтение" to 3), model.categories.value!!.map { it.name to it.count })
        model.loadArticles(1)
        // Category 1's articles come from its sub-categories; subtitle holds each article's slug.
        assertEquals(listOf("10--kak-smenit-parol", "11--udalenie-akkaunta"), model.faqArticles.value!!.map { it.subtitle })
        // The second part of selectedFaq is the id of the category just loaded.
        assertEquals(1L, model.selectedFaq.value!!.second)
        // an article's category is the sub-category it stands in
        assertEquals("Пароль и почта", model.faqArticles.value!![0].kind!!.name)
    }

    @Test
    fun anArticleTheServerDoesNotHoldEndsInTheSheetsError() {
        model.articleSlug = "1--net-takoi-stati"
        // Setting the slug starts the load. The first state that is not Loading is taken, and here
        // it is the Error state with the server message.
        val state = runBlocking { withTimeout(10_000) { model.voteState.first { it !is VoteState.Loading } } }
        assertEquals("Ошибка сервера", (state as VoteState.Error).message)
    }

    /** Votes as IxlaRiaClickListener sends them; the counts come back on the main thread. */
    private fun vote(id: Long, value: Int): VoteData {
        var result: VoteData? = null
        // The callback sets result; until it does, the loop below keeps running main-looper tasks,
        // for at most 10 seconds. If time runs out, the !! fails.
        model.vote(id, value) { result = it }
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return result!!
    }

    @Test
    fun anArticleOpensBySlugAndASignedInVoteIsCountedAndChanged() {
        model.articleSlug = "10--kak-smenit-parol"
        // The first non-null state is the loaded article. Before sign-in it carries no user vote.
        val article = runBlocking { withTimeout(10_000) { model.state.first { it != null }!! } }
        assertEquals("Как сменить пароль", article.title)
        assertEquals(null, article.vote.userVote)

        val session = component.sessionManager.get()
        // The token is set on the session before voting, so the votes are sent signed in.
        session.token = standInSignIn(component.httpClient.get(), session)
        vote(10, 1).let { assertEquals(listOf(5, 1, 1), listOf(it.upVotes, it.downVotes, it.userVote)) }
        // Changing the vote from 1 to 0 moves one count from up to down: 5 and 1 become 4 and 2.
        vote(10, 0).let { assertEquals(listOf(4, 2, 0), listOf(it.upVotes, it.downVotes, it.userVote)) }
    }
}
