/*
 * Deletes the stored download of one chapter of the view model's media, identified by slug URL,
 * source id, chapter id and branch id, which is null without a selected branch.
 */
package app.comments4

import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter

suspend fun saveProgressCoroutine(viewModel: MangaDetailViewModel, chapter: Chapter, selectedBranch: Branch?) {
	val mangaDetails = viewModel.media

	viewModel.downloadManager.deleteDownload(
		mangaDetails.slugUrl,
		mangaDetails.sourceId,
		chapter.id,
		selectedBranch?.branchId
	)
}
