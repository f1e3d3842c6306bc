/*
 * Loads the user's genre filters from the API, merges them with the cached genre folder, and saves
 * edited selections back. loadGenres and save share the single job slot, so starting either one
 * cancels the other. The merged list goes out through genresFlow, API errors go to genresChannel
 * as toast payloads, and a successful save sends Unit on filtersChannel.
 */
package app.ui.events

import api.ApiClient
import api.SourceLookup
import app.core2.SessionManager
import app.filter2.ContentFilter
import app.filter2.FilterState
import app.ui2.ContentFilterItem
import app.ui2.FilterCategory
import app.ui2.FilterDivider
import app.ui2.FilterHeader
import app.ui2.GenreFilter
import app.folders2.FolderCache
import app.json.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import ui.base.BaseViewModel

class ContentSettingsViewModel(
    val remoteSource: ApiClient,
    val authManager: SessionManager,
    val dataCache: FolderCache
): BaseViewModel() {

    val genresChannel = Channel<Any>(Channel.BUFFERED)
    val filtersChannel = Channel<Unit>(Channel.BUFFERED)

    /**
     * Starts as a one-item placeholder list; save does nothing until a load replaces it with a
     * list that begins with a header.
     */
    val genresFlow = MutableStateFlow<List<ContentFilterItem>?>(listOf(FilterCategory))

    private var job: Job? = null

    init {
        loadGenres()
    }

    fun loadGenres() {
        job?.cancel()
        job = launchWithLoadingState(this@ContentSettingsViewModel, Dispatchers.Default) {
            try {
                val filters = remoteSource.feedApi.getContentFilters(
                    authToken = SourceLookup.defaultSource.apiSlug,
                    userId = authManager.authUser!!.id
                )
                // Only the cached folder tagged genres is used; if that folder is missing, the
                // list holds just the header and divider.
                val genres = dataCache.loader.reloadFolders(false)?.find { it.tag == "genres" }?.items

                genresFlow.value = buildList {
                    add(FilterHeader())
                    genres?.let {
                        // Each genre gets the siteIds of server filters whose type is genre and
                        // whose value, as a string, equals the genre id. For example, filters
                        // (site 3, value 7) and (site 5, value 7) give genre 7 the list [3, 5].
                        // When filters is null, the list is null.
                        addAll(it.map { genre ->
                            GenreFilter(genre as FilterState, filters?.filter { it.type == "genre" && it.value.toString() == genre.id }?.mapTo(ArrayList()) { it.siteId })
                        })
                    }
                    add(FilterDivider)
                }
            } catch (e: Throwable) {
                // Only ApiException messages reach the UI; other failures are only printed, and
                // the previous list stays in place.
                if (e is ApiException) genresChannel.send(e.toast)
                e.printStackTrace()
            }
        }
    }

    fun save() {
        // Returns early while the placeholder is shown, so nothing is saved before the genres have
        // loaded.
        if (genresFlow.value?.firstOrNull() !is FilterHeader) return
        job?.cancel()
        job = launchWithLoadingState(this@ContentSettingsViewModel, Dispatchers.Default) {
            try {
                // Flattens each genre's siteIds into one filter per pair, so genre 7 with [3, 5]
                // becomes two filters. Genres with null or empty lists add nothing, so an empty
                // list can be sent.
                val filters = buildList {
                    genresFlow.value?.filterIsInstance<GenreFilter>()
                        ?.filter { !it.items.isNullOrEmpty() }?.forEach { parent ->
                            parent.items!!.forEach { child ->
                                add(ContentFilter(siteId = (child as Number).toInt(), type = "genre", value = parent.filter.id.toInt()))
                            }
                        }
                }
                remoteSource.feedApi.updateContentFilters(
                    authToken = SourceLookup.defaultSource.apiSlug,
                    userId = authManager.authUser!!.id,
                    filters = filters
                )
                filtersChannel.send(Unit)
            } catch (e: Throwable) {
                if (e is ApiException) genresChannel.send(e.toast)
                e.printStackTrace()
            }
        }
    }
}
