package secondarycolor

import android.animation.ValueAnimator
import app.ui.binding.SetupBinding
import ru.zenvavo.ui.main.setup.SetupActivity

/**
 * Applies the animated secondary color of branch 1, the setup screen: it fills the confirm
 * button.
 */
class SecondaryColorListener(
    val branch: Int,
    val activity: SetupActivity,
    val binding: SetupBinding,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (branch != 1) throw IllegalArgumentException("no secondary color branch $branch")
        val color = animation.animatedValue as Int
        // Kept so the next animation starts from the color on screen.
        activity.secondaryTextColor = color
        binding.button.setBackgroundColor(color)
    }
}
