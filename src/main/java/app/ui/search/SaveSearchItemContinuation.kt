package app.ui.search

import app.db.entity.SearchHistoryEntity
import ru.zenvavo.client.model.media.Media
import search.SearchMediaItem
import java.util.Date

/**
 * Copies the media fields plus year and status into one history row.
 */
internal suspend fun SearchViewModel.saveSearchItem(media: SearchMediaItem) {
    val dao = searchRepository.searchDao()
    val item: Media = media.media
    // The save time is stored as epoch milliseconds in decimal text.
    val writeTime = Date().time.toString()
    val entity = SearchHistoryEntity(
        item.id,
        item.type,
        item.name,
        item.imageUrl,
        item.model,
        item.rating,
        item.slugUrl,
        item.source,
        item.timestamp,
        media.year,
        media.status,
        writeTime,
    )
    dao.insert(entity)
}
