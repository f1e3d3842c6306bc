package app.comments4

import app.json.ApiException
import app.model2.ListItem
import app.model2.PollState
import app.manga.data.MangaDetails
import network.SiteHeaders
import sites.SiteUtils

class RatingStatsLoadContinuation(
    private val item: MangaDetails,
    private val viewModel: MangaDetailViewModel,
    private val mediaType: Int
) {

    /**
     * Sends the rating and puts the returned rating stats into the details list.
     */
    suspend fun load() {
        // Failures do not propagate. ApiException errors go to events, and other exceptions are
        // printed.
        val rating = runCatching {
            val token = SiteHeaders.value(SiteUtils.fromModel(item.model))
            viewModel.remoteSource.profileApi.rateMedia(mediaType, item.id, token, item.model)
        }

        val exception = rating.exceptionOrNull()
        if (exception != null) {
            when (exception) {
                is ApiException -> {
                    viewModel.events.send(exception.toast)
                }

                else -> {
                    exception.printStackTrace()
                }
            }
        }

        rating.onSuccess { stats ->
            // Stash the returned rating stats.
            item.titleInfo = stats

            val current = viewModel.items.value
            // Find the rating stats section in the list.
            val sectionIndex = current.indexOfFirst { it is PollState }
            // With no stats section in the list, the stats stay stored on item, but the list is
            // unchanged and no RatingEvent is sent.
            if (sectionIndex == -1) {
                return
            }

            // Copy the current items, then replace the section with one wrapping the new stats.
            val newList = ArrayList<ListItem>()
            newList.addAll(viewModel.items.value)
            val section = newList[sectionIndex] as PollState
            val ratingStats = item.titleInfo
            // The header text is the second value as a String, or "0" when stats or second is
            // null. A non-String second throws.
            val c = ratingStats?.second as String? ?: "0"
            val sectionItems = section.items
            newList[sectionIndex] = PollState(c, ratingStats as Triple<String?, String?, Int?>?, sectionItems)

            // A new list instance is assigned so the flow emits the change.
            viewModel.items.value = newList

            val id = item.id
            viewModel.events.send(RatingEvent(id, stats))
        }
    }
}
