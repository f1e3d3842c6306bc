package app.favorites.ui

import api.SourceLookup
import app.json.ApiException
import kotlinx.coroutines.CoroutineScope

/**
 * Удаляет эл-т из избранного.
 * @param itemId ID убираемого элемента
 * @param sourceType тип источника вкладки, из которой убираем
 */
suspend fun CoroutineScope.removeFavoriteAction(
    viewModel: FavoritesViewModel,
    itemId: Long,
    sourceType: String
) {
    try {
        val api = viewModel.remoteSource.getReaderApi()

        val result = api.addToFavorites(
            id = itemId,
            source = SourceLookup.DEFAULT.siteId,
            sourceType = sourceType
        )
        // The add call's second value decides the outcome: only when it is false is the item taken
        // out of the tab and an event sent.
        if (!result.second) {
            val itemTab = viewModel.tabs.find { it.sourceId == sourceType } ?: return
            val listItems = itemTab.items?.value ?: return

            val index = listItems.indexOfFirst { it.id == itemId }
            // getOrNull(-1) yields null, so an item not in the loaded list produces no event.
            val removedFromPos = listItems.getOrNull(index)
            if (index != -1) {
                itemTab.removeItem(index)
            }

            if (removedFromPos != null) {
                viewModel.eventChannel.send(
                    FavouriteEventData(
                        removedFromPos,
                        result
                    )
                )
            }
        }

    } catch (e: Throwable) {
        // Only ApiException carries an event to send; any other throwable is just printed.
        if (e is ApiException) {
            viewModel.eventChannel.send(e.event)
        }
        e.printStackTrace()
    }
}
