/*
 * TopViewsLoader fetches a fresh top-views section, passing sourceId as the time argument. It puts
 * that section at the index of the existing TOP_VIEWS entry, then rebuilds the feed. A null
 * response or a missing TOP_VIEWS entry changes nothing. The list is edited in place, so the
 * screen sees it only through publishSections, and sectionsState must already be loaded.
 */
package app.ui

import api.SourceLookup
import app.ui.HomeViewModel.Companion.buildHistorySection
import app.ui.HomeViewModel.Companion.publishSections
import kotlinx.coroutines.flow.update

class TopViewsLoader(
    private val viewModel: HomeViewModel,
    private val sourceId: String,
) {
    suspend fun load() {
        val topViews = viewModel.remoteSource.readerApi.loadCurrentViews(
            baseUrl = SourceLookup.defaultSource.apiSlug,
            time = sourceId,
        ) ?: return
        val sections = viewModel.sectionsState.value!!
        val index = sections.indexOfFirst { it.type == HOME_SECTION_TOP_VIEWS }
        if (index == -1) return
        viewModel.sectionsState.update { current ->
            current?.also { (it as? ArrayList<SectionData>)?.set(index, topViews) }
        }
        viewModel.publishSections(viewModel.buildHistorySection())
    }
}
