package app.ui

internal suspend fun CollectionViewModel.updateItem() {
    val updatedSection = publishSections()
    // Requires a loaded list; a null value throws.
    val currentList = items.value!!
    val newList = currentList.toMutableList()

    val headerIndex = newList.indexOfFirst { it is HeaderState }
    // No section means any existing header is removed.
    if (updatedSection == null) {
        if (headerIndex != -1) {
            newList.removeAt(headerIndex)
            items.value = newList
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
    items.value = newList
}
