package app.ui.search

import app.model.MediaSummary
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
    // The row is keyed by the media's status (its slug's hash); the title's id is kept as id.
    val entity = MediaSummary(
        id = item.status,
        type = item.type,
        name = item.name,
        imageUrl = item.imageUrl,
        model = item.model,
        rating = item.rating,
        slugUrl = item.slugUrl,
        source = item.sourceId,
        updateTime = item.timestamp,
        year = media.year,
        status = media.status,
        writeTime = writeTime,
    )
    dao.insert(entity)
}
