package app.downloads2

import app.chapters.MangaChapterCache
import app.core2.AppPreferences
import app.download.DownloadManager
import app.downloadlist.DownloadFilter
import app.filter.SortOrder
import app.settings3.PendingLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import ru.zenvavo.client.db.LibDatabase
import ui.base.BaseViewModel

class DownloadsViewModel(
	val localMangaSource: MangaChapterCache,
	val db: LibDatabase,
	val flowPreferences: AppPreferences,
	val downloadManager: DownloadManager,
) : BaseViewModel() {
	var loadJob: Job? = null
	val selection = MutableStateFlow<List<DownloadItem>?>(null)
	val filters = MutableStateFlow(arrayListOf(DownloadFilter.ALL))
	/**
	 * Initial sort field and direction come from stored preferences, defaulting to DATE and
	 * DESCENDING.
	 */
	val sortBy = PendingLiveData(
		flowPreferences.preferences.getObject("downloads_sort_by", { SortOrderOption.valueOf(it) }, SortOrderOption.DATE).get()
	)
	val sortOrder = PendingLiveData(
		flowPreferences.preferences.getObject("downloads_list_by", { SortOrder.valueOf(it) }, SortOrder.DESCENDING).get()
	)
	val searchQuery = PendingLiveData<String?>()
	private fun observeDownloads() {
		launchWithLoadingState(Dispatchers.IO) {
			refreshDownloads(null)
		}
	}
	fun setSearchQuery(query: String?) {
		// An unchanged query skips the reload.
		if (searchQuery.value == query) return
		searchQuery.dispatchValue(query, true)
		refreshDownloads(null)
	}
	fun refreshDownloads(onComplete:(()->Unit)?){
		// A request made while a load is running is dropped, and its onComplete never fires.
		if(scope?.isActive == true)return
		scope = launchIn {
			val query = searchQuery.value
			val items = buildList {
				for (item in localMangaSource.getDownloads()) {
					// A null or empty query keeps every item; otherwise titles match by
					// case-insensitive substring.
					if (query.isNullOrEmpty() || item.manga.title.contains(query, ignoreCase = true)) add(item)
				}
			}
			selection.value = filterHistory(items)
		}
		scope?.invokeOnCompletion { onComplete?.invoke() }
	}
	private suspend fun filterHistory(j: List<DownloadItem>): List<DownloadItem> {
		return  when(sortBy.value){
				SortOrderOption.DATE -> j.sortedWith(Comparator { first, second ->
					if (sortOrder.value == SortOrder.DESCENDING) second.date.compareTo(first.date)
					else first.date.compareTo(second.date)
				})
				SortOrderOption.TITLE -> {
					when(sortOrder.value){
						// Reversing an ascending sort also flips the order of equal titles.
						SortOrder.DESCENDING ->  j.sortedWith(compareBy { it.manga.title }).reversed()
						else ->  j.sortedWith(compareBy { it.manga.title })
					}
				}
				SortOrderOption.HISTORY ->{
					// history entries come newest first
					val historyManga = db.historyDao().queryChapterLogActive()
					// Manga absent from history get index -1, so they sort ahead of every history
					// entry.
					j.sortedWith(compareBy { item -> historyManga.indexOfFirst { it.mangaId == item.manga.id } })
				}
				else -> j
			}
	}

	init {
		observeDownloads()
	}

}
