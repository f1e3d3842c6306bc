/*
 * Supplies the pages for one user's collection tabs. PagedDataSource drives fetchItems and the
 * list builders, while this class adds the request parameters and the extra rows. The viewed user
 * comes from saved state, and the sort order and search query sit in observable fields shared with
 * both fragments. A second favourites page exists only for the signed-in user's own profile.
 */
package collections.ui

import androidx.lifecycle.SavedStateHandle
import api.ApiClient
import api.SourceLookup
import app.collection3.CollectionApi
import app.core2.SessionManager
import app.settings3.PendingLiveData
import app.pages.PageQuery
import app.pages.PagedDataSource
import app.ui.adapter.BannerItem
import app.ui.adapter.CollectionSummary
import app.ui.adapter.LoadingItem
import app.ui.adapter.SpacerItem
import app.ui.adapter.TitleItem
import collections.ui2.SortOrder
import ru.zenvavo.client.model.user.LibUser
import java.net.URLEncoder

class CollectionsViewModel(
    val authManager: SessionManager,
    val remoteSource: ApiClient,
    savedStateHandle: SavedStateHandle
) : PagedDataSource() {
    /**
     * Read from the saved-state key user; the !! throws if the screen was opened without it.
     */
    val user: LibUser = savedStateHandle.get<LibUser>("user")!!
    val sortState: PendingLiveData<SortOrder?> = PendingLiveData(SortOrder.NEWEST)

    val pages: List<PageQuery>

    override fun getItems(): List<PageQuery> = pages

    /**
     * Evaluated on every read, so it follows the current session; it is false when nobody is
     * signed in.
     */
    val isOwnProfile: Boolean
        get() {
            val authUser = authManager.authUser
            return authUser != null && user.id == authUser.id
        }

    init {
        // pages must be assigned before refreshAll runs. Page 1 is added only for the own profile,
        // and each page carries its own empty-list message.
        pages = buildList {
            add(
                PageQuery(
                    this@CollectionsViewModel,
                    0,
                    "Здесь пока нет коллекций."
                )
            )
            if (isOwnProfile) {
                add(
                    PageQuery(
                        this@CollectionsViewModel,
                        1,
                        "Здесь пока нет избранных коллекций."
                    )
                )
            }
        }

        refreshAll(this)
    }

    /**
     * Builds the query string in a fixed order. For example, no sort, another user's profile,
     * query "a b" and user 7 give &limit=15&q=a+b&user_id=7. Returns null when the API returns
     * null.
     */
    override suspend fun fetchItems(offset: Int, limit: Int): Pair<List<Any>?, Boolean>? {
        val api = remoteSource.sourceApi
        val id: String = SourceLookup.defaultSource.apiSlug
        val sb: StringBuilder = StringBuilder("&limit=15")
        val state: SortOrder? = sortState.value
        if (state != null) {
            sb.append("&sort_by=${state.queryValue}")
        }
        if (isOwnProfile) {
            sb.append("&subscriptions=$limit")
        }
        val q: String? = searchQuery.value
        // The query is URL-encoded as UTF-8 so that spaces and non-Latin letters survive.
        if (!q.isNullOrEmpty()) {
            sb.append("&q=${URLEncoder.encode(q, "UTF-8")}")
        }
        val query: String = sb.append("&user_id=${user.id}").toString()
        val response = api.getCollectionPage(offset, id, query)
            as Pair<List<Pair<ru.zenvavo.client.model.collection.Collection, Array<String>?>>, Boolean>? ?: return null
        val summaries: List<CollectionSummary> = response.first.map { CollectionSummary(it.first, it.second) }
        return Pair(summaries, response.second)
    }

    /**
     * Yields a single TitleItem with the given text, or an empty list when it is null.
     */
    override fun filterResults(errorState: Pair<Boolean, Boolean>, client: String?): List<Any?> = buildList {
        if (client != null) {
            add(TitleItem(client))
        }
    }

    /**
     * Rows are ordered banner, data, spacer, loading. For example, own profile, page 0, data [a,
     * b], value true and fallback false give [BannerItem, a, b, SpacerItem].
     */
    override fun buildRequest(page: Int, data: List<Any?>?, fallback: Boolean, value: Boolean): List<Any?> = buildList {
        if (isOwnProfile && page == 0 && !fallback) {
            add(BannerItem)
        }
        if (data != null) {
            addAll(data)
            if (value) {
                add(SpacerItem)
            }
        }
        if (fallback) {
            add(LoadingItem)
        }
    }
}
