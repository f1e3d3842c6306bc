package app.ui

import ru.zenvavo.client.model.Toast

internal suspend fun CollectionViewModel.clearHistory() {
    // If the database clear fails, nothing else changes: no list update and no toast.
    try {
        database.historyDao().clear()
    } catch (e: Throwable) {
        e.printStackTrace()
        return
    }

    lastHistory.value = null

    val currentList = items.value!!
    val mutableList = currentList.toMutableList()

    // Without a history header, the history is still cleared, but no toast is sent.
    val historyIndex =
        mutableList.indexOfFirst { it is HeaderState }.takeIf { it != -1 } ?: return

    mutableList.removeAt(historyIndex)
    items.value = mutableList
    events.send(Toast.fromText("История очищена."))
}
