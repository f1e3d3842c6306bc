/*
 * Feeds the signed-in user's bans into the shared paging and search base class. Each page comes
 * from feedApi.getUserBans, called with the page number, the user's id and the default source's
 * apiSlug. The results then pass through buildListItems, and buildEmptyResult covers searches that
 * return nothing.
 */
package app.ban

import android.graphics.drawable.Drawable
import api.ApiClient
import api.SourceLookup
import app.core2.SessionManager
import app.model2.EndOfListItem
import app.list.FooterItem
import D9.LabelItem
import app.pages.SearchViewModel

class BanListViewModel(
    private val authManager: SessionManager,
    private val remoteSource: ApiClient
): SearchViewModel() {

    init {
          // Paging starts as soon as the view model is built, before any view collects its state.
          reset(false)
    }

    override suspend fun fetchPage(page: Int): Pair<List<Any>, Boolean>? {
        // authUser!! throws if no user is signed in when a page is requested.
        return remoteSource.feedApi.getUserBans(page, authManager.authUser!!.id, SourceLookup.defaultSource.apiSlug)
    }

    override fun getEmptyMessage() =
        "Ваш бан лист пуст \nВы ведёте себя хорошо \uD83D\uDE18 "

    override fun buildListItems(
        result: List<Any>,
        isSearchFinished: Boolean,
        isFirstPageLoaded: Boolean
    ): List<Any> {
        // For example, 20 results with the first page loaded and the search finished give the 20
        // items, then FooterItem, then EndOfListItem.
        return buildList<Any> {
            if (result != null) {
                addAll(result)
                if (isFirstPageLoaded)
                    add(FooterItem)
            }
            if (isSearchFinished)
                add(EndOfListItem)
        }
    }

    override fun buildEmptyResult(
        errorState: Pair<Boolean, Boolean>,
        searchRequest: String?
    ): List<Any>? {
        val result = buildList<Any> {
            if (searchRequest != null)
                add(LabelItem(searchRequest))
        }

        // A search for "abc" yields a single LabelItem("abc"); with no search request the list is
        // empty, so null is returned.
        return result.takeIf { it.isNotEmpty() }
    }

}
