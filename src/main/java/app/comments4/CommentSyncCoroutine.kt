package app.comments4

import app.manga.data.MangaDetails

/**
 * The first of the title page's loads when it was opened at a linked comment: the comment's thread
 * takes the place of the comment list ([MangaDetailViewModel]'s onCommentUpdated shows it).
 */
fun CommentSyncCoroutine(viewModel: MangaDetailViewModel, details: MangaDetails, url: String?): suspend () -> Unit = {
    viewModel.comment?.let { viewModel.commentsController.refreshComments(it.id, details.id, details.model, url) }
}
