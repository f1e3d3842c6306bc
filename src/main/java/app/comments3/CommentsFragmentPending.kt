package app.comments3

import android.net.Uri
import com.bumptech.glide.g_2
import ru.zenvavo.client.model.comment.Comment
import ru.zenvavo.ui.reader.ReaderActivity
import ru.zenvavo.ui.reader.ReaderUIState

// Parts of CommentsFragment, as they stood, that wait for what they use: showCommentMenu's reader branch reads the
// reader's viewModel.chapter and media.section/slug, which nothing has under those names, and onViewCreated's last observer needs the
// list controller's refreshFlag, which nothing sets (see the README). Each goes back into the
// class when its part comes in; this file stays out.

    /**
     * In the reader, nothing opens without a chapter, and the page defaults to 1 when there is no
     * UI state. For volume 2, chapter 15, page 3 and comment 99 the path ends
     * "/v2/c15?p=3&comment_id=99".
     */
fun CommentsFragment.showCommentMenuPending(comment: Comment) {
        if (requireActivity() is ReaderActivity) {
            val activity = requireActivity() as ReaderActivity
            val chapter = activity.viewModel.chapter
            if (chapter != null) {
                val page = (activity.viewModel.uiState.value as ReaderUIState?)?.currentPage ?: 1
                val headerTitle = "${activity.viewModel.media.section}/${activity.viewModel.media.slug}"
                val volClause = "/v${chapter.volume}"
                val number = "/c${chapter.number}?p=$page"
                val commentId = "&comment_id=${comment.id}"
                val str = "$headerTitle$volClause$number$commentId"
                g_2.C0(requireContext(), Uri.parse("https://test-front.reader.example/ru$str"))
            }
            return
        }
}

fun CommentsFragment.onViewCreatedPending() {
            // Each emission of refreshFlag shows the warning toast from loadMore().
            viewModel.listController.refreshFlag.observe(viewLifecycleOwner) {
                loadMore()
            }
}
