package readerui

import app.comments3.SendEvent
import app.media.util.MediaUtils
import com.github.terrakok.cicerone.ResultListener
import ru.zenvavo.ui.reader.ReaderActivity

/**
 * The reader's comment form's result (TaggedWrapper.showCommentForm): kind 0 adds the comment sent to the
 * comments of page [pageId] (the view model's analytics), with the form's toast.
 */
class CommentResultListener(val owner: ReaderActivity, val pageId: Long, val kind: Int) : ResultListener {
    override fun onResult(data: Any) {
        if (kind == 0 && data is SendEvent) {
            owner.viewModel.analytics.findThread(pageId)?.addComment(data.comment)
            data.toast?.let { MediaUtils.showToast(owner, it, 0f, 6) }
        }
    }
}
