package coloranimation

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import com.google.android.material.button.MaterialButton
import ru.zenvavo.ui.main.setup.SetupActivity
import ru.zenvavo.ui.widgets.ButtonToggleGroup

/**
 * Applies an animated color to [target], as [branch] says: 6 the setup screen's primary text
 * color and its gradient, 7 a button's stroke, 10 (not a color) a toggle group's indicator left edge.
 */
class ColorUpdateListener(val branch: Int, val target: Any) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val color = animation.animatedValue as Int
        when (branch) {
            6 -> {
                val activity = target as SetupActivity
                // Kept so the next animation starts from the color on screen.
                activity.primaryTextColor = color
                activity.setGradientBackground(color)
            }
            7 -> (target as MaterialButton).strokeColor = ColorStateList.valueOf(color)
            10 -> {
                val group = target as ButtonToggleGroup
                val child = group.getChildAt(group.checkedButton) ?: return
                // The indicator keeps the checked button's size while sliding toward it.
                group.indicatorLeft = color
                group.indicator.setBounds(color, child.top, color + child.width, child.bottom)
                group.invalidate()
            }
            else -> throw IllegalArgumentException("no color update branch $branch")
        }
    }
}
