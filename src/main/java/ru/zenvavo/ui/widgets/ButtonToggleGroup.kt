/*
 * Draws a row of MaterialButtons as a segmented control. The group paints a shared background
 * under each child and one indicator drawable, and only then lets the buttons draw on top. Setting
 * checkedButton, which is a child index, starts a ValueAnimator from indicatorLeft to that child's
 * left edge. Animation is skipped while the view is detached, so onLayout places the indicator
 * once for the first checked button.
 */
package ru.zenvavo.ui.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import coloranimation.ColorUpdateListener
import com.google.android.material.button.MaterialButton
import easing.Easings
import app.insets.DispatchingClickListener
import ru.zenvavo.R
import app.helpers.ThemeColors

typealias ClickListener = (id: Int) -> Unit
class ButtonToggleGroup(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    companion object {
        const val INITIAL_STATE = -1
    }

    private val buttonBackground = GradientDrawable()

    /**
     * The setter recolors the indicator. The call from init works because indicator and animator
     * are initialized before the init block runs.
     */
    var buttonActiveTint: Int = 0
        set(value) {
            field = value
            indicator.setColor(value)
        }

    internal val indicator = GradientDrawable()
    private val animator = ValueAnimator().apply {
        interpolator = Easings.standard
    }
    /**
     * Start value for the indicator animation; it stays INITIAL_STATE until onLayout first places
     * the indicator.
     */
    internal var indicatorLeft = INITIAL_STATE
    var checkedButton = INITIAL_STATE
        set(value) {
            field = value

            animateIndicatorTo(value)
        }

    private var buttonSpacing = 0f

    internal var checkedListener: ClickListener? = null

    init {
        val styledAttrs = context.obtainStyledAttributes(
            attrs,
            R.styleable.ButtonToggleGroup,
            0,
            0,
        )

        // Indices 0 to 3 are positions in R.styleable.ButtonToggleGroup; if no duration is given,
        // it falls back to 250 ms.
        buttonBackground.setColor(styledAttrs.getColor(1, 0))
        buttonActiveTint = styledAttrs.getColor(
            0,
            ThemeColors.resolveColor(context, 2130968860),
        )
        buttonSpacing = styledAttrs.getDimension(3, 0f)
        animator.duration = styledAttrs.getInteger(2, 250).toLong()
        styledAttrs.recycle()

        animator.addUpdateListener(ColorUpdateListener(10, this))
    }

    override fun addView(
        child: View?,
        index: Int,
        params: ViewGroup.LayoutParams?,
    ) {
        if (child is MaterialButton) {
            // The first button gets no start margin, so spacing appears only between buttons, and
            // only when the params are margin params.
            if (buttonSpacing > 0f && childCount > 0) {
                (params as? MarginLayoutParams)?.marginStart = buttonSpacing.toInt()
            }

            child.setOnClickListener(DispatchingClickListener(this, 29, child))

            // The corner radius follows the most recently added button.
            buttonBackground.cornerRadius = child.cornerRadius.toFloat()
            indicator.cornerRadius = child.cornerRadius.toFloat()

            // The button's own background is dropped because dispatchDraw paints buttonBackground
            // under each child instead.
            child.background = null
        }

        super.addView(child, index, params)
    }

    override fun dispatchDraw(canvas: Canvas) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)

            // One shared drawable is given new bounds and drawn for every child, including
            // children that are not buttons.
            buttonBackground.setBounds(child.left, child.top, child.right, child.bottom)
            buttonBackground.draw(canvas)
        }

        indicator.draw(canvas)

        super.dispatchDraw(canvas)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        animateIndicatorTo(checkedButton)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        // Runs only while indicatorLeft is still INITIAL_STATE, so once it is set, later layouts
        // do not reposition the indicator here.
        if (indicatorLeft == INITIAL_STATE && checkedButton != INITIAL_STATE) {
            val child = getChildAt(checkedButton)

            if (child != null) {
                indicatorLeft = child.left

                indicator.setBounds(indicatorLeft, child.top, indicatorLeft + child.width, child.bottom)
            }
        }
    }

    private fun animateIndicatorTo(position: Int) {
        if (!isAttachedToWindow) return// do not animate indicator if the view is not attached to a window
        val child = getChildAt(position) ?: return

        val animator = animator

        animator.cancel()
        animator.setIntValues(indicatorLeft, child.left)
        animator.start()
    }

    fun setOnCheckedListener(listener: ClickListener) {
        checkedListener = listener
    }
}
