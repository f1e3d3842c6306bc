package app.history

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import adapter.AdapterItem
import adapter.DividerItem
import adapter.EntityItem
import adapter.LabelItem
import adapter.PlaceholderItem
import app.settings3.PendingLiveData
import chapter.model.MangaChapterData
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import ru.zenvavo.client.db.LibDatabase
import ui.base.BaseViewModel

class HistoryViewModel(
    val database: LibDatabase
) : BaseViewModel() {

    // События для UI (одноразовые)
    val events = Channel<Any>(Channel.BUFFERED)

    // Состояние поиска
    val searchQuery = PendingLiveData<String?>()

    // Сырые данные из БД
    val history = MutableStateFlow<List<MangaChapterData>?>(null)

    // Отображаемые элементы (UI State)
    val displayItems = MutableStateFlow<List<AdapterItem>>(
        listOf(
            PlaceholderItem(null),
            DividerItem.instance
        )
    )

    /** The running load of [ensureHistoryLoaded], if any. */
    var scope: Job? = null

    /** The running delete of a history row (started by adapter.ItemClickListener), if any. */
    var chapterJob: Job? = null

    init {
        // Loading starts as soon as the view model is created.
        ensureHistoryLoaded()
    }

    fun refreshDisplay() {
        val history = history.value
        val newList = ArrayList<AdapterItem>().apply {
            add(PlaceholderItem(searchQuery.value))
            // Null (not yet loaded) and an empty list both show the empty label.
            if (history.isNullOrEmpty()) {
                add(LabelItem("История пуста"))
            } else {
                val query = searchQuery.value
                if (query.isNullOrEmpty()) {
                    addAll(history.map { EntityItem(it) })
                } else {
                    // Case-insensitive substring match on the title; an empty query shows every
                    // entry.
                    val filtered = history.filter { it.name.contains(query, ignoreCase = true) }
                    if (filtered.isNotEmpty()) {
                        addAll(filtered.map { EntityItem(it) })
                    } else {
                        add(LabelItem("Ничего не найдено."))
                    }
                }
            }
        }
        displayItems.value = newList
    }

    fun removeEntry(id: Long) {
        val currentList = history.value ?: return
        val index = currentList.indexOfFirst { it.mediaId == id }
        if (index == -1) return

        // The list is changed in place, so the StateFlow emits nothing; refreshDisplay below
        // rebuilds the view.
        if (currentList is ArrayList) {
            currentList.removeAt(index)
        }
        refreshDisplay()
    }

    /** Shows only the rows whose title holds [query]; null shows them all. */
    fun onSearchQueryChanged(query: String?) {
        searchQuery.value = query
        refreshDisplay()
    }

    /** Deletes the whole reading history. */
    fun clearHistory() {
        launchWithLoadingState(this, Dispatchers.IO) {
            ClearHistoryAction(this@HistoryViewModel).invoke()
        }
    }

    // Повторно не запускаем загрузку, пока предыдущая ещё активна
    fun ensureHistoryLoaded() {
        if (scope?.isActive == true) return

        scope = launchWithLoadingState(this, Dispatchers.IO) {
            LoadHistory(this@HistoryViewModel).invoke()
        }
    }
}
