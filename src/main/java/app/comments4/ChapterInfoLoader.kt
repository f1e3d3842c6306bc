package app.comments4

suspend fun loadChapterInfo(viewModel: MangaDetailViewModel, chapterId: String) {
    // A failed query is printed, and the function returns with no changes.
    val chapter = try {
        viewModel.db.historyDao().queryHistoryBySlug(chapterId)
    } catch (e: Throwable) {
        e.printStackTrace()
        return
    }
    // Only history with a last page is posted. lastChapter becomes null when no chapter id
    // matches.
    if (chapter?.lastPage != null) {
        viewModel.loading.post(chapter)
        val chapters = viewModel.chapters.value
        if (chapters != null) {
            val mediaChapter = chapters.find { it.id == chapter.chapterId }
            viewModel.detailsState.value?.chapter = mediaChapter
        }
    }
}
