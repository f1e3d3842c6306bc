/*
 * Reloads the home feed: history through loadHistory, placeholder rows if the list is empty, then
 * the home sections from the remote API, which are published. Any error other than cancellation
 * replaces the list with one ProfileItem row.
 */
package app.ui

import api.SourceLookup
import app.json.ApiException
import app.ui.HomeViewModel.Companion.loadHistory
import app.ui.HomeViewModel.Companion.publishSections
import ru.zenvavo.ui.home.model.ProfileItem
import java.util.concurrent.CancellationException

internal suspend fun HomeViewModel.refreshList() {
    try {
        val updatedSection = loadHistory(this)

        val currentList = itemsState.value
        if (currentList.isNullOrEmpty()) {
            val defaultList = buildPlaceholders()
            itemsState.value = defaultList
        }

        @Suppress("UNCHECKED_CAST")
        sectionsState.value = remoteSource.readerApi.loadHomeSections(SourceLookup.defaultSource.apiSlug, flowPreferences.currentlyReading.get()) as List<SectionData>?

        continueReadingState.value = sectionsState.value?.firstOrNull { it.type == 2 }

        publishSections(updatedSection)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // The second flag is true only for an ApiException.
        itemsState.value = arrayListOf(ProfileItem(false, e is ApiException))
        e.printStackTrace()
    }
}
