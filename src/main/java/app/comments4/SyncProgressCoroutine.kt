/*
 * Saves the chapter as the bookmark progress for the media through the page API and reports the
 * outcome on the view model's event channel. API errors are sent as their toast event, and other
 * failures are only printed. On success, the returned bookmark replaces the local one when its
 * status differs, and the returned chapter is always stored and announced.
 */
package app.comments4

import ru.zenvavo.client.model.media.manga.Chapter
import app.manga.data.MangaDetails
import app.json.ApiException

suspend fun syncProgressCoroutine(mangaDetails: MangaDetails, viewModel: MangaDetailViewModel, chapter: Chapter) {
	runCatching {
		// The position is the chapter's one-based list index; a missing list or a chapter absent
		// from it (-1 + 1) gives 0.
		viewModel.remoteSource.pageApi.saveBookmarkProgress(
			mangaDetails.sourceId,
			chapter.id,
			viewModel.media.slugUrl,
			mangaDetails.model,
			mangaDetails.bookmark?.status ?: 1,
			viewModel.chapters.value?.indexOf(chapter)?.plus(1) ?: 0,
			-1
		)
	}
		.onFailure { throwable ->
			if (throwable is ApiException)
				viewModel.events.send(throwable.toast)
			else
				throwable.printStackTrace()
		}
		.onSuccess { result ->
			val bookmark = result.second
			if (mangaDetails.bookmark?.status != bookmark.status) {
				mangaDetails.bookmark = bookmark
				viewModel.events.send(BookmarkEvent(null, bookmark.status))
			}

			val replChapter = result.first
			mangaDetails.chapter = replChapter
			viewModel.events.send(ChapterBookmarkEvent(chapter = replChapter))
		}
}
