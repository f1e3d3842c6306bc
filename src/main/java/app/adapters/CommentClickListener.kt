package app.adapters

import android.view.View
import app.dialogs.FragmentCommentAction
import app.reader.MediaFragment
import app.dialog2.AuthDialogFragment as ReportDialogs
import delegates.DelegateViewHolder

/**
 * Handles one kind of click on a user's comments list's comment row, picked by the action code.
 * Each row view gets its own listener instance per action.
 */
class CommentClickListener(
        internal val callback: MediaFragment,
        internal val binding: DelegateViewHolder,
        internal val action: Int
) : View.OnClickListener {
    /**
     * Defaults to CANCEL_ANSWER, which falls into the else branch (a ReplyHeaderItem's, waiting in
     * CommentClickListenerPending.kt).
     */
    constructor(binding: DelegateViewHolder, callback: MediaFragment) :
            this(callback, binding, BindAction.CANCEL_ANSWER)

    override fun onClick(view: View?) {
        when (action) {
            // Throws ClassCastException if the bound item is not a SelectableItem.
            BindAction.OPEN_SENDER -> callback.openProfile((binding.item as SelectableItem).comment.author)
            BindAction.OPEN_RECIPIENT -> callback.openProfile((binding.item as SelectableItem).comment.author)
            BindAction.DELETE -> {
                val comment = (binding.item as SelectableItem).comment
                // Only shows a confirmation dialog. The deletion is left to the
                // FragmentCommentAction handed to it.
                com.bumptech.glide.d_2.c0(callback.requireActivity(), callback.getString(2131951893), 2131951886, 0,
                        null, FragmentCommentAction(callback, 2, comment), 28)
            }
            BindAction.REPORT -> {
                val comment = (binding.item as SelectableItem).comment
                // Shown in the child fragment manager under the "ReportDialog" tag, so it is tied
                // to this fragment.
                ReportDialogs.newInstance(comment.id, "social_comments", "comments", "comment", null)
                        .show(callback.getChildFragmentManager(), "ReportDialog")
            }
            // REPLY (the comment's title, chapter or collection) and CANCEL_ANSWER (else) wait in
            // CommentClickListenerPending.kt.
            else -> throw IllegalStateException("action $action")
        }
    }

    /**
     * Any code not listed here runs the CANCEL_ANSWER (else) branch.
     */
    private object BindAction {
        const val OPEN_SENDER = 0
        const val OPEN_RECIPIENT = 1
        const val DELETE = 2
        const val REPORT = 3
        const val REPLY = 4
        const val CANCEL_ANSWER = 5
    }
}
