/*
 * Reacts to a comment editor's result: a SendEvent's comment is added when kind is 0 and replaces
 * an existing one for any other kind, and its toast, when present, is shown.
 */
package app.comments4

import app.comments3.SendEvent
import app.media.util.MediaUtils
import app.results.ResultListener

class CommentResultListener(val owner: ArticleCommentsFragment, val kind: Int) : ResultListener {
    /**
     * Results that are not a SendEvent are ignored in both branches.
     */
    override fun onResult(result: Any?) {
        when (kind) {
            0 -> if (result is SendEvent) {
                owner.viewModel.comments.addComment(result.comment)
                val toast = result.toast
                if (toast != null) {
                    MediaUtils.showToast(owner.requireContext(), toast, 0f, 6)
                }
            }
            else -> if (result is SendEvent) {
                owner.viewModel.comments.replaceComment(result.comment)
                val toast = result.toast
                if (toast != null) {
                    MediaUtils.showToast(owner.requireContext(), toast, 0f, 6)
                }
            }
        }
    }
}
