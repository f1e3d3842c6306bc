/*
 * Loads pages of users and turns them into list rows for the user list screen. fetchPage picks a
 * server filter from the saved tab and builds its query parameters from the sort field, the sort
 * order and the inherited searchQuery. buildListItems maps each fetched item to a UserItem and
 * appends loading and empty rows. Both are overrides of ErrorItemsMapper.
 */
package app.listing

import androidx.lifecycle.SavedStateHandle
import api.ApiClient
import api.SourceLookup
import app.filter.SortOrder
import catalog.model.EmptyItem
import catalog.model.LoadingItem
import catalog.model.UserItem
import app.json.ApiException
import app.settings3.PendingLiveData
import app.errors.ErrorItemsMapper
import dagger.hilt.android.lifecycle.HiltViewModel
import java.net.URLEncoder
import java.text.ParseException
import javax.inject.Inject
import org.json.JSONException

@HiltViewModel
class UserListViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val remoteSource: ApiClient
) : ErrorItemsMapper() {

    /**
     * Read once from the saved-state key "tab", or 0 when that key is absent; fetchPage reads it
     * for every page.
     */
    var tab: Int = savedStateHandle["tab"] ?: 0
    /**
     * Both start without a value, so fetchPage falls back to sorting by id in descending order.
     */
    val sortField = PendingLiveData<SortField>()
    val sortOrder = PendingLiveData<SortOrder>()

    /**
     * Starts the first load when the ViewModel is built, using reset(false), whereas the
     * fragment's refresh passes true.
     */
    init { reset(false) }

    @Throws(ApiException::class, ParseException::class, JSONException::class)
    override suspend fun fetchPage(page: Int): Pair<List<Any>, Boolean>? {

        // Tab 0, or any index outside 1 to 3, sends no filter.
        val sourceName = when (tab) {
            1 -> "weekly-top"
            2 -> "points"
            3 -> "moderators"
            else -> null
        }

        return remoteSource.feedApi.getUsers(
            page = page,
            authToken = SourceLookup.defaultSource.apiSlug,
            filter = sourceName,
            queryParams = buildString {
                // Example: with no sort set and the query "a b", this builds
                // &sort_by=id&sort_type=desc&q=a+b, since URLEncoder turns each space into +.
                append("&sort_by=".plus(sortField.value?.key ?: "id"))
                append("&sort_type=".plus(sortOrder.value?.key ?: "desc"))
                val query = searchQuery.value
                if (!query.isNullOrEmpty())
                    append("&q=" + URLEncoder.encode(query, "UTF-8"))
            }
        )
    }

    override fun getEmptyMessage() =
        "\u0417\u0434\u0435\u0441\u044c \u043f\u043e\u043a\u0430 \u043d\u0435\u0442 \u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u0435\u0439"

    override fun isRetryable(): Boolean = false

    override fun buildListItems(
        data: List<Any>,
        isEmpty: Boolean,
        moreAvailable: Boolean
    ): List<Any> = buildList<Any> {
        // Item rows come first, then LoadingItem while more pages exist, then EmptyItem; e.g. 20
        // items with more available give 21 rows ending in LoadingItem.
        data?.let {

            // Weekly items show their total points and also pass their info as points; any item
            // that is neither kind is cast to DatedRankItem and shows its date as status.
            addAll(it.map { item ->
                when (item) {
                    // rank and level are shown in place of the date
                    is PointsRankItem -> UserItem(
                        user = item.user,
                        status = "\u0422\u043e\u043f: \u2116${
                            item.rank
                        }  \u0423\u0440\u043e\u0432\u0435\u043d\u044c: ${
                            item.info.level
                        }",
                        points = null
                    )

                    is WeeklyRankItem -> UserItem(
                        user = item.user,
                        status = item.info.totalPoints.toString(),
                        points = item.info
                    )

                    else -> (item as DatedRankItem).let { item -> UserItem(
                        user = item.user,
                        status = item.date,
                        points = null
                    ) }
                }
            })
            if (moreAvailable) add(LoadingItem)
        }
        if (isEmpty) add(EmptyItem)
    }

}
