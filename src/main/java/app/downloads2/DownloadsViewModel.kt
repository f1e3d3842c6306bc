/*
 * Holds the downloads screen state: the search-filtered and sorted list of cached media in
 * selection, plus the sort and search settings. Creating the view model starts a load. A load
 * reads all media from the chapter cache on the IO dispatcher, keeps names containing the query,
 * sorts them, publishes the result to selection, then runs DownloadQueueLoader. Only one load runs
 * at a time, because refreshDownloads does nothing while loadJob is active. For that reason
 * setSearchQuery cancels the running load before it starts a new one.
 */
package app.downloads2

import app.chapters.ChapterCache
import app.core2.AppPreferences
import app.download.DownloadManager
import app.download.ui.DownloadListItem
import app.filter.SortOrder
import app.settings3.PendingLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import entry.MediaEntry
import ru.zenvavo.client.db.LibDatabase
import ui.base.BaseViewModel
import ui.base.BaseViewModel.Companion.launchWithLoadingState

class DownloadsViewModel(
	val localMangaSource: ChapterCache,
	val db: LibDatabase,
	val flowPreferences: AppPreferences,
	val downloadManager: DownloadManager,
) : BaseViewModel() {
	var loadJob: Job? = null
	/** The job of the last restart of a download; one runs at a time. */
	var restartJob: Job? = null
	val selection = MutableStateFlow<List<MediaEntry>?>(null)
	val filters = MutableStateFlow<List<DownloadListItem>>(emptyList())
	/**
	 * Starts from the stored "downloads_sort_by" preference, or DATE if none is stored. The stored
	 * value is read once, at construction.
	 */
	val sortBy = PendingLiveData(
		flowPreferences.preferenceStore.getEnum("downloads_sort_by", SortOrderOption.DATE).get()
	)
	/**
	 * Starts from the stored "downloads_list_by" preference, or DESCENDING if none is stored.
	 */
	val sortOrder = PendingLiveData(
		flowPreferences.preferenceStore.getEnum("downloads_list_by", SortOrder.DESCENDING).get()
	)
	val searchQuery = PendingLiveData<String?>()
	private fun observeDownloads() {
		launchWithLoadingState(this, Dispatchers.IO) {
			refreshDownloads(null)
		}
	}
	fun setSearchQuery(query: String?) {
		if (searchQuery.value == query) return
		searchQuery.dispatchValue(query, true)
		loadJob?.cancel()
		refreshDownloads(null)
	}
	fun refreshDownloads(onComplete:(()->Unit)?){
		// A call made while a load is running is dropped, and its onComplete is never invoked.
		if(loadJob?.isActive == true)return
		loadJob = launchWithLoadingState(this, Dispatchers.IO) {
			val query = searchQuery.value
			val items = buildList {
				for (item in localMangaSource.loadAllMedia().orEmpty()) {
					// A null or empty query keeps every item. Otherwise the match is a
					// case-insensitive substring of the media name.
					if (query.isNullOrEmpty() || item.media.name.contains(query, ignoreCase = true)) add(item)
				}
			}
			selection.value = filterHistory(items)
			// The screen list (queue rows and these entries) is built from selection.
			DownloadQueueLoader(this@DownloadsViewModel).load()
		}
		// The completion handler also runs if the load is cancelled, for example by
		// setSearchQuery.
		loadJob?.invokeOnCompletion { onComplete?.invoke() }
	}
	private suspend fun filterHistory(j: List<MediaEntry>): List<MediaEntry> {
		return  when(sortBy.value){
				// Swapping the arguments puts the newest writeTime first when the order is
				// DESCENDING.
				SortOrderOption.DATE -> j.sortedWith(Comparator { first, second ->
					if (sortOrder.value == SortOrder.DESCENDING) second.writeTime.compareTo(first.writeTime)
					else first.writeTime.compareTo(second.writeTime)
				})
				SortOrderOption.TITLE -> {
					when(sortOrder.value){
						SortOrder.DESCENDING ->  j.sortedWith(compareBy { it.media.name }).reversed()
						else ->  j.sortedWith(compareBy { it.media.name })
					}
				}
				SortOrderOption.HISTORY ->{
					// history entries come newest first
					val historyManga = db.historyDao().queryChapterLogActive()
					// indexOf returns -1 for media absent from the history, so those entries come
					// first. For example, with history [t3, t1] and entries t1, t2, t3, the result
					// is t2, t3, t1.
					j.sortedWith(compareBy { item -> historyManga.indexOf(item.media.timestamp) })
				}
				else -> j
			}
	}

	init {
		observeDownloads()
	}

}
