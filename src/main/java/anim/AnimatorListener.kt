package anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewPropertyAnimator
import app.anim.Interpolators
import app.ui.binding.ChapterBinding
import app.ui.binding.ChapterCompactBinding

/**
 * Ends the like icon's pop on a chapter end row: the icon scales back to its size. Kind 2 is the
 * compact row (AdDelegate.bindLikeState), any other kind the full row (ReaderMenuLambda.bindVoteState).
 */
class AnimatorListener(private val animator: ViewPropertyAnimator, private val kind: Int, private val binding: Any) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        animator.setListener(null)
        val icon = if (kind == 2) (binding as ChapterCompactBinding).imageLike else (binding as ChapterBinding).imageLike
        icon.animate().scaleX(1f).scaleY(1f).setInterpolator(Interpolators.DEFAULT).setDuration(200L).start()
    }
}
