package app.feed.delegates

import android.content.res.ColorStateList
import android.widget.PopupWindow
import anim.AnimatorListener
import app.anim.Interpolators
import app.comments3.CommentActions
import app.feed.items.ReviewItem
import app.helpers.ThemeColors
import app.ui.actions2.MenuLayout
import app.ui.binding.ChapterBinding
import app.ui.reader.ChapterItem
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
        /**
         * Shows the chapter end row's likes from its ChapterItem, as LikeClickListener keeps them: page is
         * the count and progress 1 the reader's own like (the liked icon and tint, with a short pop).
         */
        @JvmStatic
        fun bindVoteState(holder: DelegateViewHolder) {
            val binding = holder.binding as ChapterBinding
            val item = holder.item as ChapterItem
            val context = holder.context
            binding.textLikes.text = context.getString(2131952548, item.page)
            val imageLike = binding.imageLike
            imageLike.clearAnimation()
            imageLike.setImageResource(if (item.progress == 1) 2131231074 else 2131231073)
            imageLike.imageTintList = ColorStateList.valueOf(
                ThemeColors.resolveColor(context, if (item.progress == 1) 2130969727 else 2130969959)
            )
            if (item.progress != 1) return
            val animator = imageLike.animate().scaleX(1.35f).scaleY(1.35f).setInterpolator(Interpolators.DEFAULT)
                .setDuration(200L)
            animator.setListener(AnimatorListener(animator, 1, binding))
            animator.start()
        }
    }
}
