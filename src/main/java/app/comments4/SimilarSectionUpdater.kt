/*
 * Requests a similar-title entry for the current media and puts it at the front of one titled
 * section of the screen's item list. On success the presenter is notified on the main thread
 * before the list is rebuilt; on failure an ApiException's toast goes to onCancelled.
 */
package app.comments4

import app.model2.ItemsSection
import app.model2.MediaVoteItem
import app.json.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.zenvavo.client.model.media.Media

suspend fun loadSimilarSection(
    viewModel: MangaDetailViewModel,
    media: Media,
    episodeIds: IntArray,
    presenter: FolderItemListener,
    onCancelled: (Any?) -> Any?
) {
    val result = runCatching {
        viewModel.remoteSource.profileApi.loadSimilar(
            media.sourceId, media.timestamp, media.model,
            viewModel.media.timestamp, viewModel.media.model, episodeIds
        )
    }
    result.getOrNull()?.let {
        withContext(Dispatchers.Main) {
            presenter.onMediaScreenResult()
        }

        val currentItems = viewModel.items.value
        val mutableItems = currentItems.toMutableList()

        // The section is matched by its title literal; without a match nothing is inserted.
        val similarIndex = currentItems.indexOfFirst {
            it is ItemsSection && it.title == "Похожее"
        }

        if (similarIndex != -1) {
            val section = mutableItems.getOrNull(similarIndex)

            if (section is ItemsSection) {
                val sectionItems = section.items.toMutableList()

                val lastItem = sectionItems.lastOrNull()
                // A trailing MediaVoteItem with a null mediaId empties the section first: [A, X]
                // with such an X becomes [result], while [A, B] becomes [result, A, B].
                if (lastItem is MediaVoteItem && lastItem.mediaId == null) {
                    sectionItems.clear()
                }

                sectionItems.add(0, it)


                mutableItems[similarIndex] = section.copy(items = sectionItems)


                viewModel.items.value = mutableItems
            }
        }
    }

    result.exceptionOrNull()?.let {
        if (it is ApiException) {
            onCancelled.invoke(it.toast)
        }
        it.printStackTrace()
    }
}
