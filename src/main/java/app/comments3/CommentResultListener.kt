package app.comments3

import app.helpers.AppUtils
import app.results.ResultCallback

class CommentResultListener(
    val listener: CommentsFragment,
    val mode: Int
) : ResultCallback {
    override fun onResult(r: Any) {
        // Results that are not SendEvent are ignored, and no toast is shown for them.
        val sendResult =
            r as? SendEvent
                ?: return

        val thread = listener.viewModel.commentThread

        // Mode 0 inserts a new comment, any other mode replaces an edited one
        when (mode) {
            0 -> thread.addComment(sendResult.liveComment)
            else -> thread.editComment(sendResult.liveComment)
        }

        // A toast appears only when the send result carries one.
        sendResult.toast?.let { AppUtils.toast(listener, it) }
    }
}
