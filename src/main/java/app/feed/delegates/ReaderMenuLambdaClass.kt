package app.feed.delegates

import android.widget.PopupWindow
import app.comments3.CommentActions
import app.feed.items.ReviewItem
import app.ui.actions2.MenuLayout
import delegates.DelegateViewHolder

/**
 * The comment row's dropdown popup (ClickHandler 3) once it shows: [menu]'s pick runs on the row's
 * comment and closes the popup. One's own comment ([isSelf]) lists edit, delete and share; another's
 * complain and share, so the same position means another action. The actions are the ones that
 * [actions] gives these jobs elsewhere: editing is copyComment (the comment form in edit mode), a
 * complaint editComment (the report dialog, as the row's report button), sharing showCommentMenu
 * (the comment's link).
 */
class ReaderMenuLambda(
    val menu: MenuLayout,
    val isSelf: Boolean,
    val actions: CommentActions,
    val holder: DelegateViewHolder,
) : (PopupWindow) -> Unit {

    override fun invoke(popup: PopupWindow) {
        menu.itemClickListener = { which ->
            val comment = (holder.item as ReviewItem).comment
            when (which) {
                0 -> if (isSelf) actions.copyComment(comment) else actions.editComment(comment)
                1 -> if (isSelf) actions.deleteComment(comment) else actions.showCommentMenu(comment)
                2 -> actions.showCommentMenu(comment)
            }
            popup.dismiss()
        }
    }

    companion object {
        /** Shows the chapter end row's likes: the row's own bindLikes (ReaderChapterDelegates2). */
        @JvmStatic
        fun bindVoteState(holder: DelegateViewHolder) = ReaderChapterDelegates2.bindLikes(holder)
    }
}
