/*
 * Receives a router result from the comment sender and applies the sent comment to the list
 * controller, editing in place for mode 0 and adding otherwise.
 */
package app.comment

import app.comments3.SendEvent
import app.media.util.MediaUtils
import com.github.terrakok.cicerone.ResultListener

class ReviewResultCallback(private val fragment: CommentFragment, private val mode: Int) : ResultListener {
    override fun onResult(data: Any) {
        // Results of any other type are ignored.
        if (data !is SendEvent) return
        val listController = fragment.viewModel.listController
        when (mode) {
            0 -> listController.editComment(data.comment)
            else -> listController.addComment(data.comment)
        }
        // A toast is shown only when the event carries one.
        data.toast?.let { MediaUtils.showToast(fragment, it) }
    }
}
