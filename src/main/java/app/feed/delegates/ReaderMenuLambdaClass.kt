package app.feed.delegates

import android.content.res.ColorStateList
import anim.AnimatorListener
import app.anim.Interpolators
import app.helpers.ThemeColors
import app.ui.binding.ChapterBinding
import app.ui.reader.ChapterItem
import delegates.DelegateViewHolder

/** The reader's chapter end rows (issue 50 writes only its companion's bindVoteState). */
class ReaderMenuLambda {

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
