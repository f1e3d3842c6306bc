package app.ui

import app.api.ApiConfig
import java.util.concurrent.CancellationException

internal suspend fun CollectionViewModel.refreshList() {
    try {
        val updatedSection = publishSections()

        val currentList = items.value
        if (currentList.isNullOrEmpty()) {
            val defaultList = defaultItems()
            items.value = defaultList
        }

        sections.value = repository.service().getSections(ApiConfig.siteCode, settings.siteLanguage().get())

        activeSection.value = sections.value?.firstOrNull { it.type == 2 }

        applySection(updatedSection)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Any other failure replaces the whole list with one error item.
        items.value = arrayListOf(ProfileItem(false, e is Base2Exception))
        e.printStackTrace()
    }
}
