package app.favorites.ui

import api.SourceLookup
import app.json.ApiException
import app.list.items.FavoriteItem
import kotlinx.coroutines.CancellationException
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
        val api = viewModel.remoteSource.readerApi

        val result = api.addToFavorites(
            sourceId = itemId,
            baseUrl = SourceLookup.defaultSource.apiSlug,
            sourceType = sourceType
        )
        // The add call toggles: only when the item is no longer a favourite is it taken out of the
        // tab and an event sent.
        if (!result.first) {
            val itemTab = viewModel.tabs.find { it.sourceId == sourceType } ?: return
            val listItems = itemTab.items.value ?: return

            val index = listItems.indexOfFirst { (it as FavoriteItem).id == itemId }
            // getOrNull(-1) yields null, so an item not in the loaded list produces no event.
            val removedFromPos = listItems.getOrNull(index)
            if (index != -1) {
                itemTab.removeItem(index)
            }

            if (removedFromPos != null) {
                viewModel.eventChannel.send(
                    FavouriteEventData(
                        removedFromPos as FavoriteItem,
                        result
                    )
                )
            }
        }

    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        // Only ApiException carries an event to send; any other throwable is just printed.
        if (e is ApiException) {
            viewModel.eventChannel.send(e.toast)
        }
        e.printStackTrace()
    }
}
