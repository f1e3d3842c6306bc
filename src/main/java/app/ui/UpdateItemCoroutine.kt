/*
 * Reloads the history section and keeps a single HeaderState row in itemsState in line with it.
 * The row is removed when there is no history, replaced when it exists, and otherwise inserted
 * before the first SpacerItem.
 */
package app.ui

import app.ui.HomeViewModel.Companion.loadHistory
import items.HeaderState
import items.SpacerItem

internal suspend fun HomeViewModel.updateItem() {
    val updatedSection = loadHistory(this)
    // Requires itemsState to be non-null; onResume only launches this when it is.
    val currentList = itemsState.value!!
    val newList = currentList.toMutableList()

    val headerIndex = newList.indexOfFirst { it is HeaderState }
    if (updatedSection == null) {
        if (headerIndex != -1) {
            newList.removeAt(headerIndex)
            itemsState.value = newList
        }
        return
    }

    val newHeader = HeaderState(updatedSection, false)
    if (headerIndex == -1) {
        // Insert the section in front of the first spacer
        val newIndex = newList.indexOfFirst { it is SpacerItem }.takeIf { it != -1 } ?: return
        newList.add(newIndex, newHeader)
    } else {
        newList[headerIndex] = newHeader
    }
    itemsState.value = newList
}
