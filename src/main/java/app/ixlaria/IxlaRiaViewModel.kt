package app.ixlaria

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import api.ApiClient
import app.ui.feed.FeedItem
import app.ui.feed.UserItem
import app.ui.feed.VoteItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import ru.zenvavo.client.model.media.VoteData
import ui.base.BaseViewModel

/**
 * The FAQ's view model. FaqFragment owns it; the screens it stacks (the category list, one
 * category's articles, one article) take the same instance from it. The API's FAQ part is
 * ApiClient.commentApi (FaqRepository).
 */
class IxlaRiaViewModel(
    savedStateHandle: SavedStateHandle,
    private val apiClient: ApiClient,
) : BaseViewModel() {

    /** One toolbar title per child screen FaqFragment has pushed, the newest last. */
    val backStackTitles = ArrayList<String>()

    /** Items picked in a child list, for FaqFragment to open. */
    val articleFlow = Channel<FeedItem>(Channel.BUFFERED)

    /** The root categories, null until loaded. */
    val categories = MutableStateFlow<List<UserItem>?>(null)

    /** The category whose articles were loaded last: its articles and its id. */
    val selectedFaq = MutableStateFlow<Pair<List<VoteItem>, Long>?>(null)

    /** The articles the article list shows; null while none are loaded. */
    val faqArticles = MutableStateFlow<List<VoteItem>?>(null)

    /** The running load of a category's articles. */
    var loadJob: Job? = null

    /** The article loaded last, matched by its slug (VoteItem.subtitle) against [articleSlug]. */
    val state = MutableStateFlow<VoteItem?>(null)

    /** The article sheet's view of the article: loading, loaded, or why it failed. */
    val voteState = MutableStateFlow<VoteState>(VoteState.Loading)

    /** True while an up (or down) vote is being sent. */
    val upVoteState = MutableLiveData(false)
    val downVoteState = MutableLiveData(false)

    /** The slug of the article shown; setting another one loads it into [state]. */
    var articleSlug: String? = null
        set(value) {
            if (value == field) return
            field = value
            if (value != null) loadArticle(value)
        }

    suspend fun loadCategories() {
        runCatching { apiClient.commentApi.getCategories(null) }
            .onSuccess { categories.value = it ?: emptyList() }
            .onFailure { it.printStackTrace() }
    }

    /** Loads the articles of category [categoryId] into [selectedFaq] and [faqArticles]. */
    suspend fun loadArticles(categoryId: Long) {
        runCatching { apiClient.commentApi.getArticlesByCategory(categoryId, null) }
            .onSuccess {
                val articles = it?.second ?: emptyList()
                selectedFaq.value = articles to categoryId
                faqArticles.value = articles
            }
            .onFailure { it.printStackTrace() }
    }

    private fun loadArticle(slug: String) {
        launchWithLoadingState(this, Dispatchers.IO) {
            runCatching { apiClient.commentApi.getArticle(null, slug) }
                .onSuccess { state.value = it; voteState.value = VoteState.Content(it.vote, it, it.title) }
                .onFailure { it.printStackTrace(); voteState.value = VoteState.Error(it.message.orEmpty()) }
        }
    }

    /**
     * Sends [value] (1 up, 0 down) as the user's vote on article [id]; [onVoted] gets the new
     * counts on the main thread. A vote of the same kind still being sent is not repeated.
     */
    fun vote(id: Long, value: Int, onVoted: (VoteData) -> Unit) {
        val sending = if (value == 1) upVoteState else downVoteState
        if (sending.value == true) return
        launchWithLoading(this, sending, Dispatchers.IO) {
            runCatching { apiClient.readerApi.submitVote(vote = value, id = id, baseUrl = "", type = "faq/articles") }
                .onSuccess { withContext(Dispatchers.Main) { onVoted(it) } }
                .onFailure { it.printStackTrace() }
        }
    }

    init {
        // The article sheet names its article in its arguments, which come here as the handle's defaults.
        articleSlug = savedStateHandle.get<String>("articleSlug")
    }

    companion object {
        /** The rule articles other screens open by slug; their links are not followed. */
        val TABS = setOf(
            "37--obshhie-pravila-saita-priciny-banov",
            "83--kolicestvo-otobrazaemogo-kontenta-v-vide-kartocek",
            "97--pravila-kollekcii",
        )
    }
}
