/*
 * Loads pages of reviews from the user API for the default source and turns them into list items
 * for the reviews screen. The three PendingLiveData filters shape the query string of each page
 * request, and a search is launched as soon as the view model is constructed. fetchPage,
 * buildListItems and buildEmptyResult override SearchViewModel hooks.
 */
package app.ui.review

import api.ApiClient
import api.SourceLookup
import app.core2.SessionManager
import app.json.ApiException
import app.pages.SearchViewModel
import app.settings3.PendingLiveData
import app.ui.review.items.EndItem
import reviews.adapter.LabelItem
import app.ui.review.items.LoadingItem
import reviews.adapter.ReviewHolder
import org.json.JSONException
import ru.zenvavo.client.model.review.Review
import java.text.ParseException

class ReviewsViewModel(val authManager: SessionManager, val remoteSource: ApiClient) :
    SearchViewModel() {
    val sortState = PendingLiveData(CollectionFragment.NEWEST)
    val typeState = PendingLiveData(ParentFragment.ANY)
    val evaluationState = PendingLiveData(SortField.ALL)

    init {
        launchSearch(false)
    }

    @Throws(ApiException::class, ParseException::class, JSONException::class)
    override suspend fun fetchPage(page: Int): Pair<List<Any>, Boolean>? {
        val reviewRemoteSource = remoteSource.userApi
        val key = SourceLookup.defaultSource.apiSlug
        // Builds a suffix such as "&sort_by=X&type=Y", where each part starts with & so it can
        // follow fixed parameters. sort_by is added whenever sortState has a value, even if its
        // param is empty. type and evaluation are left out when their param is empty.
        val sb = StringBuilder()

        // Filter parameters are appended only when set and non-empty
        sortState.value?.let {
            sb.append("&sort_by=${it.param}")
        }

        typeState.value?.param?.also {
            if (!it.isEmpty()) {
                sb.append("&type=".plus(it))
            }
        }

        evaluationState.value?.param?.also {
            if (!it.isEmpty()) {
                sb.append("&evaluation=".plus(it))
            }
        }

        return reviewRemoteSource.fetchReviewsPage(page, key, sb.toString())
    }

    override fun buildListItems(
        items: List<Any>,
        showLoading: Boolean,
        reachedEnd: Boolean
    ): List<Any> {
        // Each Review is wrapped in a ReviewHolder. EndItem follows only when reachedEnd is true,
        // and LoadingItem comes last whenever showLoading is true.
        return buildList {
            @Suppress("UNCHECKED_CAST")
            val list = items as List<Review>?
            if (list != null) {
                val iterator = list.iterator()
                val collection = ArrayList<ReviewHolder>(list.size)
                while (iterator.hasNext()) {
                    collection.add(ReviewHolder(iterator.next()))
                }
                addAll(collection)
                if (reachedEnd) {
                    add(EndItem)
                }
            }
            if (showLoading) {
                add(LoadingItem)
            }
        }
    }

    override fun buildEmptyResult(
        errorState: Pair<Boolean, Boolean>,
        message: String?
    ): List<*>? {
        // A null message gives null rather than an empty list; otherwise the list holds one label
        // carrying the message.
        return message?.let {
            listOf(LabelItem(it))
        }
    }
}
