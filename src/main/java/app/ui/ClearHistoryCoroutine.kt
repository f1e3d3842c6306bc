/*
 * Deletes stored history; only when that succeeds does it clear historyState, drop the first
 * HeaderState row from itemsState and send a confirmation string on channel.
 */
package app.ui

import items.HeaderState

internal suspend fun HomeViewModel.clearHistory() {
    try {
        db.historyDao().clear()
    } catch (e: Throwable) {
        e.printStackTrace()
        return
    }

    historyState.value = null

    val currentList = itemsState.value!!
    val mutableList = currentList.toMutableList()

    // With no HeaderState row there is nothing to remove, so neither the list nor the message is
    // sent.
    val historyIndex =
        mutableList.indexOfFirst { it is HeaderState }.takeIf { it != -1 } ?: return

    mutableList.removeAt(historyIndex)
    itemsState.value = mutableList
    channel.send("История очищена.")
}
